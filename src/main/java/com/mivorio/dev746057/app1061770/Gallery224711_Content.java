/*
 * Shows the photos bundled as app assets in a swipeable pager. Each photo's file name, title and
 * caption come from three parallel string-array resources indexed by pager position.
 * PhotoPagerAdapter builds one PhotoViewerFragment per position and keeps weak references to the
 * fragments it has handed out, so the captions toggle can reach pages that are off screen. Menu
 * actions lead either to sharing, which copies the asset into private storage and sends a
 * FileProvider Uri, or to setting the wallpaper. The wallpaper path first asks for storage write
 * permission, then copies the asset to the public Pictures folder and offers a "set as" chooser,
 * falling back to WallpaperManager.
 */
package com.mivorio.dev746057.app1061770;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery224711_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * One static helper serves every instance of this activity; here it is used only to answer
     * isParentReachable.
     */
    private static MivorioActivity.ParentHelper helper = new MivorioActivity.ParentHelper();

    int lastPosition = -1;
    /**
     * When true, onCreate opens the pager on the "index_position" extra of the launch intent
     * instead of the first page.
     */
    private boolean useIndexExtra = true;
    /**
     * Evaluated once when the activity object is built. When false, the wallpaper items are left
     * out of both menus and setWallpaper does nothing.
     */
    private boolean canSetWallpaper = !PlatformCheck.isWallpaperUnsupported();
    /**
     * Gates the share entries in both menus as well as createShareIntent and createChooserIntent,
     * which return null when it is false.
     */
    private boolean canShare = true;
    PhotoViewPager pager;
    PhotoPagerAdapter adapter;
    /**
     * When false, the captions item is removed from the options menu. It is also the caption state
     * used when there is no saved state.
     */
    private boolean showCaptionsOption = true;


    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private final BroadcastReceiver receiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before WallpaperManager.setStream and set back to false on IOException or
     * once the change broadcast arrives. This makes the success toast follow only a wallpaper
     * change that this activity made directly.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in order, so showCaptionsOption already holds its value here.
     * onCreate overwrites this from saved state when there is any.
     */
    private boolean captionsVisible = showCaptionsOption;
    /**
     * Obtained in onCreate and passed to every fragment that getItem creates, so it is null until
     * onCreate has run.
     */
    private ImageCache imageCache = null;

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED. A change made through the "set as" chooser, or by
     * another app, leaves wallpaperPending false and shows no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @SuppressWarnings("unused")
        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Position-indexed pager adapter. The state adapter may destroy fragments for distant pages,
     * and the weak references in fragments do not keep them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a position to the last fragment instantiated for it. Entries are cleared but never
         * removed, so get() on a reference can return null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * All three arrays are indexed by the same i, so titles and captions need at least as many
         * entries as photo_files (which sets getCount), or this throws
         * ArrayIndexOutOfBoundsException.
         */
        @Override
        public final Fragment getItem(int i) {
            Resources res = getResources();
            if (res == null) {
                return null;
            }

            String[] photoPaths =
                    res.getStringArray(R.array.Gallery224711_photo_files);
            String[] photoTitles =
                    res.getStringArray(R.array.Gallery224711_photo_titles);
            String[] photoCaptions =
                    res.getStringArray(R.array.Gallery224711_photo_captions);

            if ((photoPaths == null) || (photoTitles == null)
                    || (photoCaptions == null)) {
                return null;
            }

            // This folder prefix must match the one in getPhotoPath, or the viewer, share and
            // wallpaper paths would point at different files.
            String photoPath = "Gallery224711/gallery_1061770_746057_224711/"
                    + photoPaths[i];
            String photoTitle = photoTitles[i];
            String photoCaption = photoCaptions[i];

            return PhotoViewerFragment.newInstance(photoPath, photoTitle, photoCaption,
                    captionsVisible, imageCache);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position,
                                      Object object) {
            super.destroyItem(container, position, object);

            // The map entry stays in place with an emptied reference, and the captions loop in
            // onOptionsItemSelected skips such entries.
            WeakReference<Fragment> fragmentRef = fragments.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @SuppressWarnings("unused")
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment it already holds for this position, or otherwise
            // creates one through getItem. The cast assumes getItem only returns
            // PhotoViewerFragment.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment photoFragment =
                        (PhotoViewerFragment) fragment;
                WeakReference<Fragment> fragmentRef = fragments.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                // Replaces any earlier reference for the position, so the map always points at the
                // newest fragment.
                fragments.put(position, new WeakReference<Fragment>(
                        photoFragment));
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            // Unlike getItem, this does not check for null resources, and the count comes from
            // photo_files alone.
            Resources res = getResources();

            String[] photoPaths =
                    res.getStringArray(R.array.Gallery224711_photo_files);

            return photoPaths.length;

        }

    }

    /**
     * Copy the photo asset to the public pictures folder
     *
     * @param newIndex Current viewpager position
     * @param wallpaper true == name the copy "wallpaper"
     *                 false == keep the asset's file name
     * @return Uri of the copy, or null if there is no photo at the position
     */
    private Uri saveToPictures(int newIndex, boolean wallpaper) {

        Uri imageUri = null;
        String photoPath = getPhotoPath(newIndex);

        // getPhotoPath returns its empty literal for an index out of range or a blank entry. In
        // that case nothing is copied and null is returned.
        if (photoPath != "") {

            Uri uri = Uri.parse(photoPath);
            String filename = null;
            String filetype = null;
            String tempFilename = null;
            String folderName = "La Multi Ani 2020";
            if (uri != null) {
                // The last segment is the asset's file name. For example,
                // "Gallery224711/x/rose.jpg" gives "rose.jpg" and filetype ".jpg".
                tempFilename = uri.getLastPathSegment();
                filetype = tempFilename.substring(tempFilename.lastIndexOf("."));
            }
            if (uri != null) {

                if (wallpaper) {
                    if (tempFilename != null && !"".equals(tempFilename)) {
                        // A wallpaper copy is always named "wallpaper" plus the asset's extension,
                        // for example "wallpaper.jpg". uniqueFileUri then numbers any repeats.
                        filename = "wallpaper";
                        filetype = tempFilename.substring(tempFilename.lastIndexOf("."));
                    } else {
                        filename = "wallpaper";
                        filetype = ".jpg";
                    }
                } else {
                    if (tempFilename != null && !"".equals(tempFilename)) {
                        filename = tempFilename;
                        filetype = tempFilename.substring(tempFilename.lastIndexOf("."));
                    } else {
                        filename = "image";
                        filetype = ".jpg";
                    }
                }

                File file;
                // getExternalStoragePublicDirectory exists from API 8. The else branch builds the
                // same Pictures/<folderName> path by hand for older releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    file = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + folderName);
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + folderName);
                }

                // Create the storage directory if it does not exist
                if (!file.exists()) {
                    file.mkdirs();
                }
                String imagePath = file.getAbsolutePath();
                if (imagePath != null) {
                    imagePath = uniqueFileUri(imagePath, filename, filetype);
                }
                if (imagePath != null) {
                    imageUri = Uri.parse(imagePath);
                }

                if (imageUri != null) {
                    File saveImage = new File(imageUri.getPath());
                    try {
                        // openFd needs the asset stored uncompressed in the package. An
                        // IOException is logged, the partial copy deleted and the Uri returned
                        // anyway, so callers must check that the file exists.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        // A failure here skips the media-scan broadcast and ends in the catch
                        // below.
                        copyStream(afd, saveImage);
                        // Tell the media scanner about the new file so that it is
                        // immediately available to the user.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(imageUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        saveImage.delete();
                    }
                }
            }
        }
        return imageUri;
    }

    /**
     *
     * Create an absolute file Uri for a file that does not exist yet, adding a
     * numeric suffix to the file name where needed
     *
     * @param baseFilePath    the String path
     * @param fileRoot        the file name without file type
     * @param fileExt         the file type Ie .jpg
     * @return the file Uri as a String
     */
    private static String uniqueFileUri(String baseFilePath, String fileRoot, String fileExt) {

        // Tries the plain name first, then adds a suffix counting up from 1. For example, if
        // wallpaper.jpg and wallpaper1.jpg both exist, the loop stops at wallpaper2.jpg.
        String newFileName = fileRoot + fileExt;
        File newFile = new File(baseFilePath, newFileName);
        int fileSuffix = 0;
        while (newFile.exists()) {
            fileSuffix++;
            newFileName = fileRoot + fileSuffix + fileExt;
            newFile = new File(baseFilePath, newFileName);
        }
        // The result is a file-scheme string built by concatenation, so a path containing
        // characters that Uri.parse treats specially would change its meaning.
        return "file://" + baseFilePath + File.separator + newFileName;

    }

    /**
     * The request code sent from the rationale dialog. The direct request and
     * onRequestPermissionsResult use the literal 2, so the two values must stay equal.
     */
    private int storagePermissionRequest;

    /**
     * If write permission is already granted, sets the current page as wallpaper at once.
     * Otherwise it asks for permission, and the result arrives in onRequestPermissionsResult,
     * which then calls setWallpaper.
     */
    private void requestWallpaperPermission() {

        storagePermissionRequest = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                // The same listener serves both buttons. The switch only reacts to the positive
                // button, so Cancel just dismisses the dialog without asking.
                OnClickListener onClickListener = new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery224711_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequest);
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, onClickListener)
                        .setNegativeButton(android.R.string.cancel, onClickListener).create().show();
            } else {
                // We don't have permission, and we do not need to
                // show a rationale.
                // Request the permission directly
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * The bounds check lets callers pass positions such as position + 1 on the last page.
     * instantiateItem gives back the fragment the adapter already holds for a page, or otherwise
     * creates one.
     */
    private void updateFragment(int position, boolean captionsVisible,
                                boolean userSelected) {

        if ((position >= 0) && (position < adapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter
                    .instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible,
                        userSelected);
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Group ids match those given in onCreateContextMenu: 1 for wallpaper and 3 for share.
        // Both items have item id 0, so only the group tells them apart.
        int currentIndex = pager.getCurrentItem();
        if (currentIndex != -1) {
            switch (item.getGroupId()) {
                case 1: // Wallpaper
                    if (canSetWallpaper) {
                        requestWallpaperPermission();
                    }
                    break;
                case 2: // Not implemented
                    break;
                case 3: // Share
                {
                    if (canShare) {
                        Intent chooserIntent = createChooserIntent(currentIndex);
                        // The chooser is null when sharing is disabled or the asset copy failed.
                        // In that case nothing starts and the item still counts as handled.
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                }
                break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery224711_activity_title);

        // Read before the adapter is created, so the first fragments get the restored caption
        // state. A missing key gives true.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : showCaptionsOption;

        imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole life of the activity. onDestroy unregisters it.
        registerReceiver(receiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16dp to pixels for the current density. For example, a density of 2.0 gives 32
        // px between pages.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // The adapter must be set before setCurrentItem below, so there are pages to move to.
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (useIndexExtra) {
            Bundle bundle = getIntent().getExtras();
            int index = -1;
            if (bundle != null) {
                index = bundle.getInt("index_position", -1);
            }
            // -1 means there is no extra, so the pager stays on page 0. The page is changed
            // without a scroll animation.
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        AdBanner.loadAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (canSetWallpaper) {
            // The group ids 1 and 3 are what onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {

            // The wallpaper and captions items come from the inflated menu and are removed when
            // their feature is off. The share item is not in the inflated menu and is added in
            // code instead.
            if (!showCaptionsOption) {
                menu.removeItem(R.id.captions);
            }

            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (canShare) {
            // Uses R.id.share so that onOptionsItemSelected handles it. SHOW_AS_ACTION_ALWAYS
            // keeps it in the action bar rather than the overflow.
            MenuItem item = menu.add(Menu.NONE,
                    R.id.share, Menu.NONE,
                    R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.loadAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Without it, the receiver would outlive the
        // activity.
        unregisterReceiver(receiver);
    }

    @SuppressWarnings("boxing")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                break;

            case R.id.captions: {
                // The current page is updated first with userSelected true, and every other live
                // fragment gets false. Pages not yet created pick up the new value through
                // getItem.
                captionsVisible = !captionsVisible;
                int currentPosition = pager.getCurrentItem();
                updateFragment(currentPosition, captionsVisible, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    PhotoViewerFragment fragment = null;
                    // References that were cleared in destroyItem, or never stored, give null and
                    // are skipped.
                    WeakReference<Fragment> fragmentRef = adapter.fragments.get(i);
                    if (fragmentRef != null) {
                        fragment = (PhotoViewerFragment) fragmentRef.get();
                    }

                    if (i != currentPosition && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;
            }

            case R.id.share: {
                Intent chooserIntent = createChooserIntent(pager.getCurrentItem());
                if (chooserIntent != null) {
                    startActivity(chooserIntent);
                }
                break;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // The same code used by requestWallpaperPermission. The page used is the one current
            // when the result arrives.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                return;
            }

            default:
                // Ignore all other requests.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Same key as onSaveInstanceState. This runs after onCreate, which has already read
            // the key from the same bundle.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the caption toggle so that onCreate and onRestoreInstanceState can restore it
            // after recreation.
            outState.putBoolean("CaptionState", captionsVisible);
        }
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
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // During a swipe the page at position and the one to its right are both visible, so both
        // get the current caption state. position + 1 past the end is filtered out by
        // updateFragment.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.pageListener = null;
        // Makes a newly selected page match the current caption state, for example after a fast
        // fling past pages that onPageScrolled did not reach.
        updateFragment(position, captionsVisible, false);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery224711_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {

        // Swaps each unpinned detail style for its pinned counterpart and passes any other style
        // through unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        // The list comes from a resource array that is not specific to this gallery.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the "material" key.
        return helper.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Copies through an 8 KB buffer until read returns -1. Exceptions are printed and rethrown, so
     * saveToPictures deletes the partial file. Both streams are closed in finally, and a failure
     * while closing is also rethrown.
     */
    private static void copyStream(AssetFileDescriptor afd, File saveImage)
            throws IOException {

        OutputStream output = null;
        InputStream afdInputStream = null;
        try {
            byte[] data = new byte[8192];
            // createInputStream covers only the asset's region within the package file, so the
            // copy holds just this photo.
            afdInputStream = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(
                    saveImage));
            int len;
            while ((len = afdInputStream.read(data)) != -1) {
                output.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (afdInputStream != null) {
                    afdInputStream.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Copy the photo to private storage and build a share intent for it
     *
     * @param newIndex currently selected position of photo in viewpager
     * @return Intent, or null if the photo could not be shared
     */
    private Intent createShareIntent(int newIndex) {

        // Stays null when sharing is disabled, the photo path is empty, or any step of the copy
        // throws.
        Intent intent = null;

        if (canShare) {

            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoPath = getPhotoPath(newIndex);
            String filename = null;

            if (photoPath != "") {

                // Names the private copy after the current time in milliseconds plus the asset's
                // extension, for example "<millis>.jpg". Each share writes a new file.
                String filetype = photoPath.substring(photoPath.lastIndexOf("."));
                filename = System.currentTimeMillis() + filetype;
                File file = new File(getFilesDir(), filename);

                InputStream in = null;
                OutputStream out = null;
                try {
                    in = getAssets().open(photoPath);
                    byte[] bytes = new byte[1024];
                    out = new FileOutputStream(file);
                    int count;
                    while ((count = in.read(bytes, 0, bytes.length)) > 0) {
                        out.write(bytes, 0, count);
                    }

                    out.close();
                    in.close();

                    // The authority is the package name plus ".provider", so it must match the
                    // FileProvider authority the app registers. The read grant lets the receiving
                    // app open the content Uri.
                    Uri contentUri = FileProviderWrapper.getUriForFile(
                            getApplicationContext(),
                            getPackageName() + ".provider", file);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);

                } catch (Exception ignored) {
                    // Any failure, including the Uri lookup, drops the intent, so callers treat
                    // null as "cannot share".
                    intent = null;
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (IOException e) {
                    }
                }
            } else {
                intent = null;
            }
        }
        return intent;

    }

    /**
     * Wraps the share intent in a chooser titled with share_using. Returns null whenever
     * createShareIntent does.
     */
    private Intent createChooserIntent(int currentIndex) {
        Intent chooserIntent = null;
        if (canShare) {
            Intent intent = createShareIntent(currentIndex);
            if (intent != null) {
                chooserIntent = Intent.createChooser(
                        intent,
                        getString(R.string.share_using));
            }
        }
        return chooserIntent;
    }

    /**
     * Returns the full asset path, or "" when newIndex is outside the array or its entry is blank.
     * For example, index 3 with three entries gives "".
     */
    private String getPhotoPath(int newIndex) {
        String[] photoPaths =
                getResources().getStringArray(
                        R.array.Gallery224711_photo_files);

        String photoPath = "";
        if ((newIndex >= 0) && (newIndex < photoPaths.length)) {
            if (!"".equals(photoPaths[newIndex])) {
                photoPath = "Gallery224711/gallery_1061770_746057_224711/"
                        + photoPaths[newIndex];
            }
        }
        return photoPath;
    }

    /**
     * Set the photo as system wallpaper, through the "set as" chooser where
     * available and directly through the WallpaperManager otherwise.
     *
     * @param newIndex currently selected position of photo in viewpager
     */
    private void setWallpaper(int newIndex) {

        if (canSetWallpaper) {
            // GINGERBREAD is API 9. From there on, or when WallpaperSupport allows it, the photo
            // is offered through an ACTION_ATTACH_DATA chooser; otherwise it is set directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useAttachIntent()) {

                if (canSetWallpaper) {
                    String photoPath = getPhotoPath(newIndex);
                    if (photoPath != "") {

                        // canSetWallpaper is true inside this branch, so the copy is always named
                        // "wallpaper" plus the extension.
                        Uri imageUri = saveToPictures(newIndex, canSetWallpaper);
                        File image = new File(imageUri.getPath());
                        String imagePath = image.getAbsolutePath();

                        // Looks up the copy's MediaStore row by its file path to get a content Uri
                        // for the chooser.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{BaseColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{imagePath}, null);

                        Uri wallpaperUri = null;
                        // A found row gives a content Uri ending in its _ID, for example id 42
                        // gives ".../images/media/42". Otherwise the row is inserted directly,
                        // since the scan started in saveToPictures runs asynchronously and may not
                        // be finished.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                            wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (image.exists()) {
                            // Insert the picture into the media database
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (wallpaperUri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user pick a "set as"
                            // handler such as a wallpaper picker. The grants let that handler open
                            // the content Uri.
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(wallpaperUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException anfe) {
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.openFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream so that the broadcast this
                                                // change triggers shows the success toast in
                                                // WallpaperChangeReceiver.
                                                wallpaperPending = true;
                                                InputStream imageStream = getResources().getAssets().open(photoPath);
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                wm.setStream(imageStream);
                                                imageStream.close();
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this,
                                                        R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ignored) {
                                    }
                                }

                            }
                        }
                    }
                }
            } else {
                // Older platforms without the attach intent set the asset directly as wallpaper.
                // wallpaperPending is set first so that the change broadcast shows the success
                // toast.
                String photoPath = getPhotoPath(newIndex);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(photoPath);

                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(imageStream);
                        imageStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
