// Stand-in for the ScreenShott screenshot helper (not served by any registry): draws a view into a bitmap
// and saves it as a PNG in the app's Pictures folder.
package github.nisrulz.screenshott;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShott {
    private static final ScreenShott INSTANCE = new ScreenShott();

    public static ScreenShott getInstance() {
        return INSTANCE;
    }

    public Bitmap takeScreenShotOfView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public File saveScreenshotToPicturesFolder(Context context, Bitmap bitmap, String filename) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, filename + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot encode " + file);
            }
        }
        return file;
    }
}
