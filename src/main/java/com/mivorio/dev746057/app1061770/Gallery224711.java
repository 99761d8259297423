/*
 * Shows a grid of photo thumbnails read from bundled assets. Tapping a cell opens a detail screen,
 * and a long press offers a context menu to set that photo as wallpaper or share it. Each menu
 * item carries the adapter position as its item id and the action as its group id (1 wallpaper, 3
 * share), which onContextItemSelected dispatches. For wallpaper, the asset is copied into the
 * public Pictures folder and registered in MediaStore, then its content URI goes to an "attach
 * data" chooser; setting the wallpaper directly through WallpaperManager is the fallback. A
 * receiver registered in onCreate and removed in onDestroy shows a success toast when a wallpaper
 * change arrives while wallpaperSetPending is set.
 */
package com.mivorio.dev746057.app1061770;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev746057.app1061770.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Std activity for displaying photo index
 */
public class Gallery224711 extends MivorioActivity implements ItemClickListener {
    /**
     * -1 marks the colour as not yet resolved; onCreate replaces it with the theme colour on first
     * creation.
     */
    int themeColor = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;
    private int lastPosition = -1;
    /**
     * Static so the static ThumbnailHolder can read it when deciding whether to attach a context
     * menu and which entries to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; when false, the wallpaper menu entry and every
     * wallpaper path are skipped.
     */
    private static boolean wallpaperEnabled = !PlatformCheck.isWallpaperUnsupported();
    private static MivorioActivity.ParentHelper parentChecker = new MivorioActivity.ParentHelper();
    /**
     * Set just before a direct WallpaperManager.setStream call, and cleared by the receiver or by
     * a failed set. The success toast therefore follows only direct sets, not the chooser path.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Read by the rationale dialog's listener when it requests the permission;
     * onContextItemSelected sets it to 2 first, matching the code onRequestPermissionsResult
     * checks.
     */
    int permissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Side length in pixels of each square thumbnail, worked out in onCreate from the display
     * size.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    /**
     * Remembers the long-pressed photo so onRequestPermissionsResult can resume the wallpaper
     * action for it once storage permission is granted.
     */
    private int selectedPosition;

    /**
     * 0 gives a linear list and 1 a grid with spacing between cells; any other value falls back to
     * the linear list.
     */
    private int layoutMode = 1;
    
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery224711_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    /**
     * Listens for the system wallpaper-changed broadcast and reports success once per pending
     * direct set, clearing the flag so later changes made elsewhere show nothing.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent wallpaperIntent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Maps an adapter position to a full-size asset path. An empty array entry yields "", which
     * every caller treats as "no photo here". The position must lie within the array, and it is
     * the same position the adapter uses on its thumbnail array, so the two arrays are read in
     * parallel.
     */
    private String getAssetPath(int position) {
        Resources resources = getResources();
        String[] files = resources.getStringArray(R.array.Gallery224711_photo_files);
        if (!"".equals(files[position])) {
            return "Gallery224711/gallery_1061770_746057_224711/" + files[position];
        }
        return "";
    }

    /**
     * Copies the full-size asset for a position into the public Pictures folder and returns its
     * file URI, or null when the position has no asset. The URI is returned even when the copy
     * throws; the partial copy is then deleted, so the file it names may not exist. With wallpaper
     * set, the copy is named "wallpaper" plus the asset's extension.
     */
    private Uri getPhotoUri(int position, boolean wallpaper) {
        String assetPath = getAssetPath(position);
        File pictureFile = null;
        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));
                String suggestedName = filename;

                // In wallpaper mode the copy is named after "wallpaper" with the asset's own
                // extension, so a source "rose.png" becomes "wallpaper.png", or "wallpaper1.png"
                // if that name is taken.
                if (wallpaper) {
                    if ((filename != null) && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        suggestedName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        suggestedName = "wallpaper";
                    }
                } else {
                    if ((filename == null) || "".equals(filename)) {
                        extension = ".jpg";
                        suggestedName = "image";
                    }
                }
                File storageDir;
                // Both branches end at the same subfolder of the shared Pictures directory; the
                // older branch builds the path by hand because the public-directory call is only
                // used from API 8.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDir =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            , File.separator + "La Multi Ani 2020");
                } else {
                    storageDir =  new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "La Multi Ani 2020");
                }

                // The mkdirs result is not checked; if the folder cannot be made, the
                // FileOutputStream in copyAsset throws and the catch below deletes the partial
                // file.
                if ( ! storageDir.exists()  ) {
                    storageDir.mkdirs();
                }

                String dirPath = storageDir.getAbsolutePath();
                String targetName;

                if (dirPath != null) {
                    // Picks a name that does not yet exist in the folder, so an earlier copy is
                    // not overwritten.
                    targetName = uniqueFileUri(dirPath, suggestedName, extension);
                } else {
                    targetName = null;
                }
                Uri internalPhotoUri = null;
                if (targetName != null) {
                    internalPhotoUri = Uri.parse(targetName);
                    if (internalPhotoUri != null) {
                        pictureFile = new File(internalPhotoUri.getPath());
                    }
                    if (pictureFile != null) {
                        try {
                            copyAsset(getResources().getAssets().openFd(assetPath), pictureFile);
                            // Asks the media scanner to index the new file, so gallery apps and
                            // the MediaStore query in setAsWallpaper can find it; this runs only
                            // after a complete copy.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, internalPhotoUri));
                        } catch( IOException ex ) {
                            ex.printStackTrace();
                            pictureFile.delete();
                        }
                    }
                }
                return internalPhotoUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String dirName, String name, String suffix) {
        String fileName = name + suffix;
        File result = new File( dirName, fileName );
        int counter = 0;
        while ( result.exists() ) {
            counter++;
            fileName = name + counter + suffix;
            result = new File( dirName, fileName );
        }
        return "file://" + dirName + File.separator + fileName;
    }

    /**
     * Streams the asset into dst in 8 KB chunks through buffered streams. Any read, write or close
     * failure is logged and rethrown so getPhotoUri can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch( IOException ex ) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Sets the photo at a position as wallpaper, through a "set as" chooser where the platform
     * check allows it and through WallpaperManager directly otherwise. Storage permission is
     * expected to be granted already, since the chooser path writes to shared storage.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {

            // The chooser path runs on API 9 and up, or when WallpaperSupport asks for the attach
            // intent; otherwise the else branch sets the wallpaper straight from the asset stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useAttachIntent()) {
                if (wallpaperEnabled) {

                    String assetPath = getAssetPath(position);
                    if (!assetPath.equals("")) {

                        // Copy wallpaper image to shared storage (SD card).
                        Uri photoUri = getPhotoUri(position, wallpaperEnabled);
                        // getPhotoUri returns non-null here because the asset path was checked as
                        // non-empty just above.
                        File wallpaperFile = new File(photoUri.getPath());

                        // Cleared so that from here on photoUri can only hold a MediaStore content
                        // URI found or inserted below; the file URI itself is never handed to the
                        // chooser.
                        photoUri = null;

                        // By default, attempt to access the photo by path.
                        String photoPath = wallpaperFile.getAbsolutePath();

                        // The media page URI is based on the content provider and
                        // the ID of the photo.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{photoPath}, null);

                        // If the scanner has already indexed the file, its row id becomes a
                        // content URI such as the images EXTERNAL_CONTENT_URI with "/42" appended
                        // for id 42.
                        if (cursor != null && cursor.moveToFirst()) {

                            int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                            int photoId = cursor.getInt(idIndex);
                            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            photoUri = Uri.withAppendedPath(contentUri, String.valueOf(photoId));

                        } else if (wallpaperFile.exists()) {

                            // File was created but is not in the Media database, so insert it.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoPath);
                            photoUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed whether or not a row was found, because the query can return an
                        // empty cursor.
                        if (cursor != null) {
                            cursor.close();
                        }

                        // When neither the lookup nor the insert gives a URI (for example when the
                        // copy failed), nothing further happens and no message is shown.
                        if (photoUri != null) {

                            // Pass a photo to another application to "set as" something.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            // The same MIME type is also put in a "mimeType" extra, and read and
                            // write grants go with the URI so the receiving app can open the
                            // content URI.
                            intent.setDataAndType(photoUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // Starting from a chooser intent with NEW_TASK lets the picked app
                            // open in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                // With no app able to handle the "set as" intent,
                                // WallpaperSupport's fallback is opened if it has one; otherwise
                                // the asset is streamed straight to WallpaperManager.
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.openFallback(this);
                                } else {
                                    // No "set as" handler: set the wallpaper directly.
                                    try {
                                        if (!assetPath.equals("")) {
                                            try {
                                                // Set before the call so the change broadcast that
                                                // follows a successful set finds it true and shows
                                                // the success toast; the catch resets it so a failed
                                                // attempt shows only the failure toast.
                                                wallpaperSetPending = true;
                                                InputStream imageStream = getResources().getAssets().open(assetPath);
                                                WallpaperManager.getInstance(this).setStream(imageStream);
                                                imageStream.close();
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ex2) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Pre-chooser platforms set the wallpaper straight from the asset stream, with no
                // copy to shared storage and no MediaStore entry.
                String assetPath = getAssetPath(position);
                if (!assetPath.equals("")) {
                    try {
                        wallpaperSetPending = true;
                        InputStream imageStream = getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(imageStream);
                        imageStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException ex2) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver is registered for the whole life
        // of the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Registers the wallpaper receiver, resolves the theme colour once, sizes the grid from the
     * display and attaches the adapter, then loads the content ad banner.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeColor == -1) {
            themeColor = ThemeHelper.getThemeColor(this);
        }
        setToolbarTitle(R.string.Gallery224711_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side, rounds the column count up so cells fill
            // the width, then shrinks cells to fit. For a 1000x1800 display: min(333, 600) = 333,
            // 1000/333 = 3, and 3 < 3.003 gives 4 columns, so cells are 1000/4 = 250 px. For
            // 1080x1920, 3 columns of 360 px fit exactly.
            this.itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = (display.getWidth() / this.itemSize);
            if (this.columnCount < ((double)display.getWidth()) / this.itemSize) {
                this.columnCount++;
            }
            this.itemSize = display.getWidth() / this.columnCount;

            // Changes to the adapter's contents do not resize the RecyclerView itself, so it can
            // skip measuring itself again.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter uses itemSize as the side of each square thumbnail, so grid cells match
            // the width split computed above.
            adapter = new GalleryAdapter(this, itemSize, this);

            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The same banner load is repeated in onDelayedAdLoad for a deferred load request.
        AdBanner.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
        
    public boolean onOptionsItemSelected(MenuItem menuItem)  {
        return super.onOptionsItemSelected(menuItem);
    }
    
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
        
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }    

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the storage request made for wallpaper, is handled here; any other result
        // goes to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // On grant, the wallpaper action resumes for the photo remembered in selectedPosition; a
        // denial, or an empty result array from a cancelled request, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(selectedPosition);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position of the photo.
        int position = item.getItemId();
        // -1 is RecyclerView's NO_POSITION, which the holder passes as the item id when it has no
        // adapter position; such items are left to the superclass.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Set before the dialog is shown, because the dialog's listener reads this
                    // field when the user confirms.
                    permissionRequestCode = 2;
                    selectedPosition = position;

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // When the platform says a rationale should be shown, the user sees the
                        // explanation first; both dialog buttons share one listener, and only the
                        // positive button goes on to request the permission.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener requestPermissionListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    // Request the permission
                                    ActivityCompat.requestPermissions(Gallery224711.this,
                                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                            permissionRequestCode);
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, requestPermissionListener)
                                    .setNegativeButton(android.R.string.cancel, requestPermissionListener)
                                    .create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                        // The menu action is consumed now; the wallpaper is set later, from
                        // onRequestPermissionsResult, if the permission is granted.
                        return true;
                    }

                    setAsWallpaper(position);
                    return true;
                }
                // Breaking here leads to the final return true, so the item counts as handled even
                // when wallpaper is disabled.
                break;
            case 2:
                // No actions in this group
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is fixed to JPEG whatever the asset's extension.
                        intent.setType("image/jpeg");
                        String assetPath = getAssetPath(position);
                        if (assetPath != "") {
                            // The shared URI names a content provider in this app's package with
                            // the asset path appended, so the receiving app reads the bundled
                            // asset through that provider without a copy to storage.
                            Uri uri = Uri.parse("content://com.mivorio.dev746057.app1061770.provider.FileAssetProvider/" + assetPath);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            // A position with no asset shares nothing; the code then breaks and
                            // still returns true.
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> detailActivityClass = Class.forName("com.mivorio.dev746057.app1061770" +
                    "." + "Gallery224711_Content");
            Intent intent = new Intent(this, detailActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // do nothing
        }
    }

    /**
     * Binds the thumbnail file list to square grid cells. Images come from ImageCache, and clicks
     * and context menus are wired through each holder to the activity.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        private ItemClickListener listener;
        private final LayoutInflater inflater;
        private int thumbSize;
        private ImageCache imageCache = null;
        Resources resources;
        String[] fileNames;
        /**
         * The thumbnail list, separate from the full-size list that getAssetPath reads; positions
         * in the two must correspond.
         */
        int photoFilesRes = R.array.Gallery224711_photo_index_files;

        public GalleryAdapter(Context context, int thumbSize, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            this.fileNames = resources.getStringArray(photoFilesRes);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
            ThumbnailHolder itemHolder = (ThumbnailHolder) vh;
            if (itemHolder != null && itemHolder.thumbnail != null) {
                String resourceName = "Gallery224711/gallery_1061770_746057_224711/" + fileNames[position];
                ThumbnailTask task = new ThumbnailTask(itemHolder.thumbnail, resourceName);
                itemHolder.thumbnail.setTag(resourceName);

                BitmapDrawable d = imageCache.load(resourceName, task);

                if ( d!= null ) {
                    itemHolder.thumbnail.setImageDrawable(d);
                    itemHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(v, this.thumbSize, this.listener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            /**
             * Forces the thumbnail to a thumbSize square, and attaches a context menu only when at
             * least one of wallpaper or share is enabled.
             */
            public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    int index = getAdapterPosition();
                    listener.onItemClick(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }

        }

    }

}
