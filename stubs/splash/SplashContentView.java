// Stand-in for the view the Flutter engine draws into: a plain coloured view.
package splash;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public final class SplashContentView extends View {
    public SplashContentView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }
}
