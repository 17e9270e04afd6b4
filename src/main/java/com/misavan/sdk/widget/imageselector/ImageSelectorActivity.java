/*
 * Builds its whole screen in code: a title bar with an OK button over a three-column grid of
 * picture paths read from the media store. When asked, a null entry at the front stands for the
 * camera cell. Taps go to onPick, which launches the camera, returns one path, or toggles a mark.
 * Every result leaves through finishWith, which crops each path first when the config asks for it.
 * The config is read from a static field that the opener sets before starting this activity, and
 * it is held in cfg from onCreate on.
 */
package com.misavan.sdk.widget.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures in a grid (newest first), with a camera cell when asked. Single select
 * returns the tapped picture; multi select returns the marked ones on OK. Crop, when asked,
 * centre-crops each picture to the aspect and size of the config and returns the cropped file.
 */
public class ImageSelectorActivity extends Activity {
    /**
     * Assigned by ImageSelector.open just before the activity starts, and read once in onCreate.
     */
    static ImageSelectorConfig config;
    /**
     * Request code for the camera intent. It is separate from cfg.requestCode, which belongs to
     * the activity that opened this one.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Grid contents in display order. A null element marks the camera cell.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Paths marked in multi select, in the order they were tapped, never more than cfg.maxCount.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private ImageSelectorConfig cfg;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which comes at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When no config was set, the defaults are used. The defaults have no loader, so picture
        // cells show nothing.
        cfg = config != null ? config : new ImageSelectorConfig();
        // setStatusBarColor needs API 21.
        getWindow().setStatusBarColor(cfg.statusBarColor);
        float d = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(cfg.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setTextColor(cfg.titleTextColor);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setTextColor(cfg.buttonTextColor);
        ok.setBackgroundColor(0);
        // OK appears only in multi select, because single select returns on the first tap.
        ok.setVisibility(cfg.multiSelect ? View.VISIBLE : View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping OK with nothing marked does nothing.
                if (!selected.isEmpty()) finishWith(selected);
            }
        });
        bar.addView(ok);
        // The bar is 48dp tall, which is 144 px at density 3.
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * d)));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // Each cell is a square one third of the screen width, so a 1080 px screen gives 360 px
        // cells.
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        // Added before the pictures so the camera cell sits at position 0, ahead of the newest
        // picture.
        if (cfg.showCamera) images.add(null);
        images.addAll(queryImages());
        adapter = new BaseAdapter() {
            public int getCount() {
                return images.size();
            }

            public Object getItem(int position) {
                return images.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                String path = images.get(position);
                // The camera cell is built anew each time. getItemViewType keeps it from being
                // handed back as convertView for a picture cell.
                if (path == null) {
                    TextView camera = new TextView(ImageSelectorActivity.this);
                    camera.setText("Camera");
                    camera.setGravity(Gravity.CENTER);
                    camera.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                    return camera;
                }
                // A recycled picture cell is reused when one is given, and its ImageView is always
                // child 0.
                FrameLayout box = convertView instanceof FrameLayout ? (FrameLayout) convertView : null;
                if (box == null) {
                    box = new FrameLayout(ImageSelectorActivity.this);
                    box.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                    ImageView iv = new ImageView(ImageSelectorActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    box.addView(iv, new FrameLayout.LayoutParams(cell, cell));
                }
                ImageView iv = (ImageView) box.getChildAt(0);
                // Drawing the file is left to the config's loader, which fills the reused
                // ImageView for this path.
                if (cfg.loader != null) cfg.loader.displayImage(ImageSelectorActivity.this, path, iv);
                // A translucent black foreground marks a selected picture. Null clears the mark
                // left on a recycled cell.
                box.setForeground(selected.contains(path) ? new android.graphics.drawable.ColorDrawable(0x66000000) : null);
                return box;
            }

            @Override
            public int getItemViewType(int position) {
                // Two view types keep camera and picture cells in separate recycling pools.
                return images.get(position) == null ? 1 : 0;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(images.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    /**
     * Reads the DATA path column for external images, newest added first, and drops paths that are
     * not existing files. If the query throws, for example without read permission, the list is
     * empty and the grid holds at most the camera cell.
     */
    private List<String> queryImages() {
        List<String> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                String p = c.getString(0);
                if (p != null && new File(p).isFile()) list.add(p);
            }
        } catch (RuntimeException e) {
            // no permission or no media store: an empty grid
        } finally {
            // The cursor is closed whether the loop finished or threw.
            if (c != null) c.close();
        }
        return list;
    }

    void onPick(String path) {
        if (path == null) {
            // ACTION_IMAGE_CAPTURE without an output URI returns only a small thumbnail Bitmap in
            // the "data" extra, which onActivityResult then saves.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else if (!cfg.multiSelect) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            finishWith(one);
        } else {
            // Tapping a marked picture unmarks it. A new one is added only while under maxCount,
            // so taps at the limit are ignored without notice.
            if (selected.contains(path)) selected.remove(path);
            else if (selected.size() < cfg.maxCount) selected.add(path);
            // Redraws the cells so their foreground marks match the selection.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty camera result returns here and leaves the chooser open.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
        Object shot = data.getExtras().get("data");
        if (!(shot instanceof Bitmap)) return;
        // The thumbnail is written to a file because the result carries paths, not bitmaps.
        File f = save((Bitmap) shot, "camera_");
        if (f == null) return;
        ArrayList<String> one = new ArrayList<>();
        one.add(f.getAbsolutePath());
        // The shot is returned on its own, even in multi select, and any marked pictures are left
        // out.
        finishWith(one);
    }

    private void finishWith(ArrayList<String> paths) {
        ArrayList<String> result = new ArrayList<>();
        for (String p : paths) {
            // With crop on, each path is replaced by a new cropped file. A picture that cannot be
            // read or saved is skipped, so the result can be shorter than the input, or empty.
            String out = cfg.crop ? crop(p) : p;
            if (out != null) result.add(out);
        }
        // RESULT_OK is set even when the list is empty.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, result));
        finish();
    }

    /** Centre-crops the picture to aspectX:aspectY and scales it to outputX x outputY; null if it can't be read. */
    String crop(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return null;
        int sample = 1;
        while (o.outWidth / (sample * 2) >= cfg.outputX && o.outHeight / (sample * 2) >= cfg.outputY) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeFile(path, o);
        if (src == null) return null;
        int w = src.getWidth(), h = src.getHeight();
        // The code tries full width first, with the height taken from the aspect; if that is too
        // tall, it uses full height with the width from the aspect. For 1000x750 at 1:1, ch = 1000
        // exceeds 750, so the cut is 750x750 starting at x = 125, y = 0.
        int cw = w, ch = w * cfg.aspectY / cfg.aspectX;
        if (ch > h) {
            ch = h;
            cw = h * cfg.aspectX / cfg.aspectY;
        }
        Bitmap cut = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        // The cut is scaled to exactly outputX by outputY with filtering. If aspectX:aspectY
        // differs from outputX:outputY, the picture is stretched.
        Bitmap out = Bitmap.createScaledBitmap(cut, cfg.outputX, cfg.outputY, true);
        File f = save(out, "crop_");
        return f == null ? null : f.getAbsolutePath();
    }

    private File save(Bitmap bmp, String prefix) {
        // The folder is cfg.filePath under external storage, or the app's cache folder when it
        // cannot be created.
        File dir = new File(Environment.getExternalStorageDirectory(), cfg.filePath);
        if (!dir.isDirectory() && !dir.mkdirs()) dir = getCacheDir();
        // Files are JPEG at quality 90, named prefix + current millis + ".jpg".
        File f = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return f;
        } catch (IOException e) {
            // A write failure gives null, which callers treat as no file.
            return null;
        }
    }
}
