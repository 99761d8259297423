/*
 * Builds one pager page from its arguments bundle. newInstance stores the path, title, caption and
 * caption visibility there and hands over a cache, and onCreateView reads them back into the
 * views. The photo comes from the cache at once, or later through a ThumbnailTask that matches the
 * view by its tag. setCaptionsVisible works before or after the views exist because it always
 * records the state in the arguments.
 */
package com.mivorio.dev746057.app1061770;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Handed in by the pager; a page that the system recreates takes the process's cache.
     */
    private ImageCache imageCache;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(final String path, final String title, final String caption,
                                                  final boolean captionsVisible, final ImageCache imageCache) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // This is a field rather than an argument, so it is lost when the system recreates the
        // fragment, and onCreateView then falls back to the singleton.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        final Bundle args = getArguments();
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(inflater.getContext());
        }

        final String path = args.getString(PATH);
        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag tells a finishing ThumbnailTask that this view still wants this path.
        photo.setTag(path);
        final BitmapDrawable drawable = imageCache.load(path, new ThumbnailTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A hit starts no task, so the tag is cleared.
            photo.setTag(null);
        }
        // A long-press on the photo opens the screen's wallpaper and share menu.
        getActivity().registerForContextMenu(photo);

        titleView = (TextView) view.findViewById(R.id.title);
        captionView = (TextView) view.findViewById(R.id.caption);
        titleView.setText(args.getString(TITLE));
        captionView.setText(args.getString(CAPTION));
        // Applies the stored visibility to the new views, which restores the last choice on a
        // recreated page.
        setCaptionsVisible(args.getBoolean(CAPTIONS_VISIBLE), false);
        return view;
    }

    /**
     * Shows or hides the title and caption; the arguments keep the state for a recreated page.
     */
    public void setCaptionsVisible(final boolean visible, final boolean userSelected) {
        // The state is written even before the views exist, so onCreateView applies it when they
        // are made.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        // Both text views are assigned together in onCreateView, so checking one covers both.
        if (titleView != null) {
            final int visibility = visible ? View.VISIBLE : View.GONE;
            titleView.setVisibility(visibility);
            captionView.setVisibility(visibility);
        }
    }
}
