// Stand-in for the Flutter engine's activity: it creates the engine and the view the engine draws into,
// holds drawing until the engine's first frame, and lets the app configure the engine.
package engine;

import android.app.Activity;
import android.os.Bundle;

import app.bridge.SplashPreDrawListener;

import plugins.PluginHost;

import splash.SplashContentView;
import splash.SplashView;

public class BaseActivity extends Activity {
    public PluginHost engine;
    public SplashView splash;
    public SplashContentView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new PluginHost();
        content = new SplashContentView(this);
        setContentView(content);
        splash = new SplashView();
        SplashPreDrawListener gate = new SplashPreDrawListener(splash, content);
        splash.pending = gate;
        content.getViewTreeObserver().addOnPreDrawListener(gate);
        configureFlutterEngine(engine);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stand-in engine renders nothing: it reports its first frame once the view is attached.
        content.post(() -> {
            splash.ready = true;
            content.invalidate();
        });
    }

    public void configureFlutterEngine(PluginHost engine) {
    }
}
