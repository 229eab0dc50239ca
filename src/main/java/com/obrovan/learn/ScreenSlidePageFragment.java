/*
 * Shows a book as an endless horizontal pager of tappable images, one page per item, with the
 * background colored per page and a sound played on tap. onCreate reads the filename and dialect
 * arguments and, through load, parses the book and its audio list from raw JSON, merging several
 * books for the play-all case. The pager then calls makeView for each position it needs. makeView
 * and getCurrentItemPosition both turn the pager's unbounded index into an album index with
 * clampPosition, which depends on the albumSize that load sets. The static prevPageNumber is
 * shared by every instance, so a tap on a different page stops the last sound even across
 * fragments.
 */
package com.obrovan.learn;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obrovan.learn.dataholders.Album;
import com.obrovan.learn.dataholders.AlbumAudio;
import com.obrovan.learn.dataholders.Item;
import com.obrovan.learn.dataholders.ItemAudio;
import com.obrovan.learn.utils.AlertDialogBox;
import com.obrovan.learn.utils.AssetHelper;
import com.obrovan.learn.utils.Log;
import com.obrovan.learn.utils.MediaPlayer;
import com.obrovan.learn.utils.PlayAllContent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import pro.alexzaitsev.freepager.library.view.core.SmartViewPager;
import pro.alexzaitsev.freepager.library.view.infinite.InfiniteHorizontalPagerAdapter;
import pro.alexzaitsev.freepager.library.view.infinite.ViewFactory;

/**
 * Represents the swipeable screens of a book.
 */
public class ScreenSlidePageFragment extends BaseFragment implements ViewFactory {

    private static final String TAG = ScreenSlidePageFragment.class.getSimpleName();

    // the filename of the album book
    private static final String ARG_FILENAME = "filename";
    // the dialect suffix of the audio file
    private static final String ARG_DIALECT = "dialect";

    /**
     * Inflated as the fragment's root view in onCreateView; getCurrentItemPosition reads its
     * current index, so it must exist before the background is recolored.
     */
    private SmartViewPager viewPager;

    /**
     * Null when the JSON could not be parsed or the play-all list was too short; makeView then
     * shows an error instead of pages.
     */
    private Album album;
    /**
     * Audio entries matched to album items by index; taps play nothing while this is null.
     */
    private AlbumAudio albumAudio;
    /**
     * Item count used as the modulus in clampPosition; zero leaves positions unwrapped.
     */
    private int albumSize;
    /**
     * Item whose color string backs the pager, refreshed from the pager's current position.
     */
    private Item currentItem;
    /**
     * The hosting activity, captured in onCreate and used for resources, views, dialogs and sound.
     */
    private Context context;
    private String packageName;

    private int pageNumber; // changes while paging through the library
    private static int prevPageNumber; // the page whose sound was played last

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given book file and dialect.
     */
    public static ScreenSlidePageFragment create(@NonNull String filename, @NonNull String dialect) {
        // Passing the values as arguments lets onCreate read them back when the system recreates
        // the fragment.
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILENAME, filename);
        args.putString(ARG_DIALECT, dialect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String filename = bundle.getString(ARG_FILENAME);
        String dialect = bundle.getString(ARG_DIALECT);
        // Must be set before load, which reads raw resources through this context.
        context = getActivity();
        packageName = context.getPackageName();

        if (filename != null && dialect != null) {
            // load the album
            load(filename, dialect);
        } else {
            Log.e(TAG, "Unable to load album, filename is null!!!");
        }

        // builds the media player for this screen
        MediaPlayer.get().build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view becomes the fragment's root.
        viewPager = (SmartViewPager) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);

        // set the adapter
        viewPager.setAdapter(new InfiniteHorizontalPagerAdapter(this, 0));

        // set the start page
        viewPager.setCurrentItem(1073741823);

        // White shows until the current item's color is applied at the end of this method.
        viewPager.setBackgroundColor(getResources().getColor(R.color.white));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // not used
            }

            @Override
            public void onPageSelected(int position) {
                // not used
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only SETTLING is handled: the background is recolored when a released swipe
                // starts settling, using the item the pager then reports as current.
                switch (state) {
                    case ViewPager.SCROLL_STATE_SETTLING:
                        setBackgroundColor();
                        break;
                }
            }
        });

        // set the starting background color
        setBackgroundColor();

        return viewPager;
    }

    @Override
    public View makeView(final int width, int idx) {
        Resources resources = getResources();
        pageNumber = clampPosition(idx);

        if (album == null) {
            // the album failed to load
            Log.e(TAG, "User unable to load album. pageNumber=" + pageNumber + " albumSize=" + albumSize);
            AlertDialogBox.show(getActivity(), "Oops!", "Something went wrong!\nPlease restart the app.");
            // An empty view still gives the pager something to place at this position.
            return new AppCompatImageView(context);
        }

        Item item = album.getItem(pageNumber);

        // The image is a drawable name resolved at run time; getIdentifier returns 0 when no
        // drawable of that name exists.
        int resId = resources.getIdentifier(item.getImage(), "drawable", packageName);
        AppCompatImageView view = new AppCompatImageView(context);
        // The tag carries this view's album index, so the touch handler plays the right page even
        // after pageNumber has moved on to other views.
        view.setTag(pageNumber);
        view.setVisibility(View.VISIBLE);
        view.setImageResource(resId);
        // The tint must be a string Color.parseColor accepts, such as #RRGGBB, or it throws
        // IllegalArgumentException.
        view.setColorFilter(Color.parseColor(item.getTint()));
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // scale down bounce animation
                v.animate()
                 .scaleX(0.8f)
                 .scaleY(0.8f)
                 .setDuration(100)
                 .start();
                // Consuming ACTION_DOWN is what lets this view receive the later UP or CANCEL
                // event.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // stop the previous sound when the page has changed
                int page = (int) v.getTag();
                // Only a tap on a different page stops the running sound; tapping the same page
                // again goes straight to playSound.
                if (page != prevPageNumber) {
                    MediaPlayer.get().stopSound();
                    prevPageNumber = page;
                }
                // bounce animation
                if (albumAudio != null) {
                    // Relies on the audio list lining up with the album items index for index; a
                    // shorter list throws IndexOutOfBoundsException.
                    ItemAudio itemAudio = albumAudio.getItem(page);
                    MediaPlayer.get().playSound(context, itemAudio.getAudio());
                    // Grows to 1.2, shrinks to 0.9, then settles at 1.0, each step 100 ms, chained
                    // through end actions.
                    v.animate()
                     .scaleX(1.2f)
                     .scaleY(1.2f)
                     .setDuration(100)
                     .withEndAction(() -> v.animate()
                                           .scaleX(0.9f)
                                           .scaleY(0.9f)
                                           .setDuration(100)
                                           .withEndAction(() -> v.animate()
                                                                 .scaleX(1.0f)
                                                                 .scaleY(1.0f)
                                                                 .setDuration(100)
                                                                 .start())
                                           .start())
                     .start();
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // the pager took the touch for a swipe, so the scale down is undone
                v.animate()
                 .scaleX(1.0f)
                 .scaleY(1.0f)
                 .setDuration(100)
                 .start();
            }
            // Returning false leaves UP without audio, CANCEL and any other action to the pager.
            return false;
        });
        return view;
    }

    @Override
    public void onPause() {
        // Playback is paused whenever the fragment leaves the foreground.
        super.onPause();
        // pause the currently playing sound
        MediaPlayer.get().pause();
    }

    /**
     * Loads the album.
     */
    private void load(@NonNull String filename, @NonNull String dialect) {
        // One Gson instance parses both the item list and the audio list of each book.
        Gson gson = new GsonBuilder().create();
        // This reserved name merges every listed book into one album instead of reading a file of
        // that name.
        if (filename.equals("play_all_books")) {
            // instead of a single json file, we load every book from the list of the user's books
            List<String> bookNames = PlayAllContent.get().getBookNames();
            if (bookNames.size() < 2) {
                // the books start at index 1, so at least two entries are needed
                Log.e(TAG, "Trying to load play_all_books but book list is empty. size=" + bookNames.size());
                album = null;
                albumAudio = null;
                albumSize = 0;
                return;
            }
            // Index 0 of the list is skipped; the first merged book comes from index 1.
            String bookName = bookNames.get(1);
            String jsonBookContent = AssetHelper.loadJSONFromRaw(context, bookName);
            album = gson.fromJson(jsonBookContent, Album.class); // load the user's first book

            // The audio file name is the book name with the dialect suffix appended.
            String jsonBookAudioContent = AssetHelper.loadJSONFromRaw(context, bookName + dialect);
            albumAudio = gson.fromJson(jsonBookAudioContent, AlbumAudio.class);

            // now we need to load the remaining books to be able to play all of them
            for (int i = 2; i < bookNames.size(); i++) {
                // Later books are appended in list order, so album and audio indexes stay aligned
                // only while each book has as many audio entries as items.
                bookName = bookNames.get(i);
                jsonBookContent = AssetHelper.loadJSONFromRaw(context, bookName);
                Album appendAlbum = gson.fromJson(jsonBookContent, Album.class);
                jsonBookAudioContent = AssetHelper.loadJSONFromRaw(context, bookName + dialect);
                AlbumAudio appendAlbumAudio = gson.fromJson(jsonBookAudioContent, AlbumAudio.class);
                // If the first book failed to parse, later books are not merged and the album
                // stays null.
                if (album != null && appendAlbum != null) {
                    album.addItems(appendAlbum.getItems());
                }
                if (albumAudio != null && appendAlbumAudio != null) {
                    albumAudio.addItems(appendAlbumAudio.getItems());
                }
            }
            // The size is taken after merging, so clampPosition wraps over all books together.
            albumSize = (album != null) ? album.getItems().size() : 0;
        } else {
            // regular json file that only deals with its own individual book
            String jsonBookContent = AssetHelper.loadJSONFromRaw(context, filename);
            album = gson.fromJson(jsonBookContent, Album.class);
            albumSize = (album != null) ? album.getItems().size() : 0;

            String jsonBookAudioContent = AssetHelper.loadJSONFromRaw(context, filename + dialect);
            albumAudio = gson.fromJson(jsonBookAudioContent, AlbumAudio.class);
        }
    }

    private int getCurrentItemPosition() {
        int page = viewPager.getCurrentItem();
        // Subtracts the start index set in onCreateView, so the starting page maps to 0 and one
        // swipe forward maps to 1, reversed under RTL.
        return clampPosition(page - 1073741823);
    }

    private void setCurrentItem(int pos) {
        // With no album loaded, the previous currentItem is left in place.
        if (album != null) {
            currentItem = album.getItem(pos);
        }
    }

    private void setBackgroundColor() {
        int pos = getCurrentItemPosition();
        setCurrentItem(pos);
        setBackgroundColor(pos);
    }

    private void setBackgroundColor(float position) {
        if (currentItem != null) {
            // The color must be a string Color.parseColor accepts.
            int color = Color.parseColor(currentItem.getColor());
            viewPager.setBackgroundColor(color);
        }
    }

    /**
     * Wraps any pager index, negative or past the end, into 0..albumSize-1. With five items, 12
     * gives 2; -7 gives 5 - (7 % 5) = 3; -5 gives 5 - 0 = 5, which the final modulo turns into 0.
     */
    private int clampPosition(int pos) {
        if (albumSize == 0) {
            // avoid divide by zero exception
            Log.e(TAG, "albumSize is 0!!! position=" + pos);
            return pos;
        }
        // paging the wrong way in RTL view
        if (ViewCompat.getLayoutDirection(ScreenSlideActivity.rootView) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            // Negating mirrors the direction so a forward swipe still advances through the book;
            // ScreenSlideActivity.rootView must be set before any page is made.
            pos = -pos;
        }
        if (pos < 0) {
            pos = albumSize - (-pos % albumSize);
        }
        return pos % albumSize;
    }

}
