/*
 * Lists the plain files in a folder under external storage named by the app_name string and shows
 * them in a grid, sorted by name in descending order, ignoring case. The paths live in the static
 * imagePaths list, which MyworkShow also reads and removes from. Tapping a cell stores its index
 * in the static selectedPosition and then opens MyworkShow. onCreate clears and reloads the list
 * each time the screen is created, while onResume only asks the adapter to redraw.
 */
package fortune.camera.splitcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fortune.camera.splitcamera.adapter.GalleryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyWork extends Activity {

    /**
     * Shared with MyworkShow, which indexes it by selectedPosition and removes deleted entries
     * from it.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();

    GalleryAdapter adapter;
    String folderName;
    File files[] = null;
    GridView gridView;
    ImageButton backButton;
    TextView titleView;
    int screenWidth;
    int screenHeight;
    Typeface typeface;
    /**
     * Set on tap and read by MyworkShow to pick its first page. It is an index into imagePaths as
     * sorted here.
     */
    public static int selectedPosition = 0;
    private ImageLoader imageLoader;

    /**
     * Initializes the process-wide ImageLoader singleton, with memory caching, disk caching and
     * EXIF orientation on by default. Save_Show calls getInstance without its own init, so it
     * depends on an init like this one having run first.
     */
    private void initImageLoader() {
        // Set up the shared image loader
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build())
                .build();
        imageLoader.init(config);
    }

    /**
     * Appends plain files only, skipping subfolders. A folder that cannot be listed adds nothing.
     * It does not clear the list, so callers clear it first.
     */
    public void loadImagePaths() {
        // The folder is the external storage root plus the app_name string, so changing that
        // string resource changes which folder is read.
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (folder.isDirectory()) {
            files = folder.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isFile())
                    imagePaths.add(files[i].getAbsolutePath());
            }
        }
        Collections.sort(imagePaths, new DescendingNameComparator());
    }

    class ItemClickListener implements GridView.OnItemClickListener {
        public ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            selectedPosition = position;
            Intent intent = new Intent(getApplicationContext(), MyworkShow.class);
            startActivity(intent);
        }
    }

    /**
     * Orders paths by reverse text comparison that ignores case, not by number or date. For
     * example, "img_2.jpg" comes before "IMG_10.jpg" because '2' sorts after '1'. Every path
     * shares the folder prefix, so only the file names decide the order.
     */
    class DescendingNameComparator implements Comparator {
        public int compare(Object object1, Object object2) {
            return compareNames((String) object1, (String) object2);
        }

        public int compareNames(String name1, String name2) {
            return name2.compareToIgnoreCase(name1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rakta_mywork);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        typeface = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");
        initImageLoader();
        folderName = getResources().getString(R.string.app_name);
        gridView = findViewById(R.id.gridview);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        titleView.setTypeface(typeface);
        backButton.setOnClickListener(new BackClickListener());
        // Cleared here because loadImagePaths only appends, and the static list outlives this
        // activity.
        imagePaths.clear();
        loadImagePaths();
        adapter = new GalleryAdapter(MyWork.this, imagePaths);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ItemClickListener());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after a delete in MyworkShow, so the
        // grid is asked to redraw from the current list.
        adapter.notifyDataSetChanged();
    }

    class BackClickListener implements View.OnClickListener {
        public BackClickListener() {
        }

        public void onClick(View view) {
            onBackPressed();
        }
    }
}
