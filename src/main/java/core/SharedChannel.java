package core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import channel.CallHandler;
import channel.Codec;
import channel.Messenger;

import java.io.ByteArrayOutputStream;

import kotlin.jvm.functions.Function1;

/**
 * A named channel on the engine's messenger. host is the activity for the apps channel and null for
 * the WebView channels.
 */
public final class SharedChannel {
    public final Messenger messenger;
    public final String name;
    public final Codec codec;
    public final Object host;

    public SharedChannel(Messenger messenger, String name, Codec codec, Object host) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.host = host;
    }

    public final void send(Object message, Function1 reply) {
        this.messenger.send(this.name, message, reply);
    }

    public final void setHandler(CallHandler handler) {
        this.messenger.setHandler(this.name, handler);
    }

    /** Draws the drawable at its own size (at least 1 x 1) and returns it as PNG bytes. */
    public final byte[] drawableToBytes(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
