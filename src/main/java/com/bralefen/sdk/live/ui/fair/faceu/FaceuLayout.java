/*
 * Shows a horizontal strip of effect thumbnails, two per column, and turns taps into select,
 * cancel or download actions reported through FaceuListener. On construction it loads a JSON
 * config from the preference cache, or else from the bundled asset. It folds every category except
 * "mask" into one leading category, then builds a category button bar and a RecyclerView over that
 * category's items. Selection and download state live in the shared Item objects: ItemAdapter sets
 * them on click, DownloadTask fetches missing archives on one background thread, and ResultHandler
 * clears the downloading flag and refreshes the list.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceuLayout extends RelativeLayout implements View.OnClickListener {
    public static final String ID_66 = "66";
    public static final String ID_36 = "36";
    /**
     * 分类
     */
    private LinearLayout categoryBar;
    /**
     * 素材item列表
     */
    private RecyclerView recyclerView;
    /**
     * 是否单列显示素材item
     */
    private boolean singleColumn = false;
    /**
     * Used for the category button width and to convert dp sizes and padding into pixels.
     */
    private DisplayMetrics displayMetrics;
    /**
     * 素材分类数据对象
     */
    List<Category> categories = new ArrayList<Category>();
    /**
     * 当前选中的分类的index
     */
    int selectedIndex = 0;
    /**
     * 分类栏按钮的宽度
     */
    int columnWidth = 100;
    /**
     * 素材列表适配器
     */
    ItemAdapter adapter;
    /**
     * 用户是否自选素材
     */
    boolean selecting = false;
    /**
     * 控件已被销毁标记
     */
    boolean destroyed = false;
    /**
     * faceu素材更新回调接口
     */
    FaceuListener listener;
    /**
     * Created on the first download and shut down on detach; it is single-threaded, so downloads
     * run one at a time in tap order.
     */
    private ExecutorService executor = null;
    /**
     * 文件下载完成后的处理handler
     */
    Handler handler = new Handler(new ResultHandler(this));
    /**
     * Same value as the literal 11 that DownloadTask posts and ResultHandler matches.
     */
    private static final int MSG_DOWNLOAD_DONE = 11;
    private Context context;
    private static final String FACEU_TAG = "faceu";

    /**
     * Each constructor stores the context before calling initViews, which uses it to inflate the
     * layout and build the buttons.
     */
    public FaceuLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FaceuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public FaceuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // shutdown lets already queued downloads finish but accepts no new ones; nulling the field
        // lets downloadZip create a fresh executor if the view is reattached and tapped.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public void destroy() {
        // Only sets the flag, and nothing here resets it; DownloadTask and ResultHandler check it,
        // so later results neither post nor touch items or the listener.
        destroyed = true;
    }

    /**
     * 设置FaceU素材监听器
     *
     * @param listener 监听器
     */
    public void setFaceuListener(FaceuListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        inflate(context, R.layout.hj_ui_live_faceu_layout, this);
        // In the layout editor only the inflated layout is shown, without reading preferences,
        // assets or building lists.
        if (isInEditMode()) {
            return;
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        categoryBar = (LinearLayout) findViewById(R.id.category_view);
        displayMetrics = getResources().getDisplayMetrics();
        ensureData();
        // ensureData always leaves exactly one category, so that single button takes the full
        // width, e.g. 1080 px / 1 = 1080 px.
        columnWidth = displayMetrics.widthPixels / categories.size();
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).button = new Button(context);
            // The id equals the list index, and onClick compares the two to find which category
            // was tapped.
            categories.get(i).button.setId(i);
            categories.get(i).button.setText(categories.get(i).name);
            categories.get(i).button.setGravity(Gravity.CENTER);
            categories.get(i).button.setTextColor(Color.WHITE);
            categories.get(i).button.setTextSize(14);
            categories.get(i).button.setOnClickListener(this);
            addCategoryButton(categories.get(i).button);
            // The selected button is white on black; the others are half-transparent white on dark
            // grey, and onClick applies the same scheme.
            if (i == selectedIndex) {
                categories.get(i).button.setTextColor(Color.WHITE);
                categories.get(i).button.setBackgroundColor(0xFF000000);
            } else {
                categories.get(i).button.setTextColor(0x80FFFFFF);
                categories.get(i).button.setBackgroundColor(0xFF1E1F24);
            }
        }
        setupItemList();
    }

    private void addCategoryButton(Button button) {
        // Each button is columnWidth wide and fills the bar's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                columnWidth, LayoutParams.MATCH_PARENT);
        categoryBar.addView(button, params);
    }

    private void setupItemList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The list scrolls sideways; each row built by createHolder is a vertical pair of cells.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        if (categories.size() > 0) {
            showCategory(selectedIndex);
        }
    }

    private void showCategory(int position) {
        // The first call creates the adapter and later calls swap the list into the same adapter;
        // setItems does not notify, so the notify below is needed either way.
        if (adapter == null) {
            adapter = new ItemAdapter(categories.get(position).items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(categories.get(position).items);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One pass highlights the tapped button, shows its items and resets every other button.
        for (int i = 0; i < categories.size(); i++) {
            if (id == i) {
                categories.get(i).button.setTextColor(Color.WHITE);
                categories.get(i).button.setBackgroundColor(0xFF000000);
                selectedIndex = i;
                showCategory(i);
            } else {
                categories.get(i).button.setTextColor(0x80FFFFFF);
                categories.get(i).button.setBackgroundColor(0xFF1E1F24);
            }
        }
    }

    private void ensureData() {
        int res = loadCachedConfig();
        // Anything but 0 means the cache was missing or did not fully parse. Clearing first
        // matters: otherwise the asset parse would fold the earlier merged category in again and
        // list its items twice.
        if (res != 0) {
            categories.clear();
            readAssetConfig();
        }
    }

    private void readAssetConfig() {
        AssetManager assets = context.getAssets();
        String config = "";
        try {
            // Lines are joined with no separator; JSON only needs the dropped line breaks as
            // whitespace between tokens.
            InputStreamReader in = new InputStreamReader(assets.open("faceu.txt"));
            BufferedReader bufr = new BufferedReader(in);
            String line = null;
            while ((line = bufr.readLine()) != null) {
                config += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        parseConfig(config);
    }

    private int loadCachedConfig() {
        String cachedData = PreferenceManager.getString(FaceuUtils.FACEU_DATA_KEY);
        // An absent or empty cache returns -1 so ensureData falls back to the asset.
        if (TextUtils.isEmpty(cachedData)) {
            return -1;
        }
        return parseConfig(cachedData);
    }

    /**
     * Appends parsed categories to the list, merges them into one category, then stamps each
     * item's categoryIndex. Returns 0 only when the whole array was read; on any exception it
     * returns -1 and keeps the categories completed before the error.
     */
    private int parseConfig(String json) {
        JsonReader reader = new JsonReader(new StringReader(json));
        int ret = -1;
        try {
            // Expected shape: an array of objects with fenlei_id, fenlei_img_normal,
            // fenlei_img_select and fenlei_arr, where fenlei_arr holds item objects with
            // texiao_id, texiao_img_normal and texiao_url.
            reader.beginArray();
            while (reader.hasNext()) {
                Category category = new Category();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    switch (name) {
                        case "fenlei_id":
                            category.categoryId = reader.nextString();
                            break;
                        case "fenlei_img_normal":
                            category.normalImageUrl = reader.nextString();
                            break;
                        case "fenlei_img_select":
                            category.selectedImageUrl = reader.nextString();
                            break;
                        case "fenlei_arr":
                            reader.beginArray();
                            while (reader.hasNext()) {
                                Item item = new Item();
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    name = reader.nextName();
                                    switch (name) {
                                        case "texiao_id":
                                            item.itemId = reader.nextString();
                                            break;
                                        case "texiao_img_normal":
                                            item.imageUrl = reader.nextString();
                                            break;
                                        case "texiao_url":
                                            item.url = reader.nextString();
                                            break;
                                    }
                                }
                                reader.endObject();
                                category.items.add(item);
                            }
                            reader.endArray();
                            break;
                    }
                }
                reader.endObject();
                categories.add(category);
            }
            reader.endArray();
            ret = 0;
        } catch (Throwable e) {
        }
        // This runs even after a parse error, so the list always ends up as the single merged
        // category.
        addFaceuCategory();
        // With only one category left, every item gets 0; DownloadTask carries this index back so
        // ResultHandler can find the item again.
        for (int i = 0; i < categories.size(); i++) {
            for (int k = 0; k < categories.get(i).items.size(); k++) {
                categories.get(i).items.get(k).categoryIndex = i;
            }
        }
        return ret;
    }

    /**
     * Builds a new category with a fixed id, fixed image URLs and a localized name, and fills it
     * with the items of every non-"mask" category. Always returns 0.
     */
    private int addFaceuCategory() {
        List<Category> temp = new ArrayList<Category>();
        Category category = new Category();
        category.categoryId = FACEU_TAG;
        category.normalImageUrl = "http://images.example/1c44f0876dc4cb7c933c65558021ed5e.jpg";
        category.selectedImageUrl = "http://images.example/9139378560706e97730e8cd453019927.jpg";
        category.name = getContext().getString(R.string.hj_ui_live_faceu);
        for (int i = 0; i < categories.size(); i++) {
            // A category without "fenlei_id" has a null categoryId here and is treated as not
            // "mask".
            if (!"mask".equalsIgnoreCase(categories.get(i).categoryId)) {
                for (int k = 0; k < categories.get(i).items.size(); k++) {
                    // Marks each merged item so that clearBuiltInSelection resets it.
                    categories.get(i).items.get(k).builtIn = true;
                    category.items.add(categories.get(i).items.get(k));
                }
            }
        }
        temp.add(0, category);
        // Replacing the list drops the original categories, including every "mask" category and
        // its items; only the copied items survive.
        categories = temp;
        return 0;
    }

    /**
     * Clears every item's selected flag and ends the user's choice; it relies on the adapter,
     * which setupItemList creates outside edit mode.
     */
    public void resetSelection() {
        clearItemSelection();
        selecting = false;
        adapter.notifyDataSetChanged();
    }

    final void clearItemSelection() {
        for (int i = 0; i < categories.size(); i++) {
            for (int k = 0; k < categories.get(i).items.size(); k++) {
                categories.get(i).items.get(k).selected = false;
            }
        }
    }

    /**
     * Called on every item tap before the new item is marked, so at most one built-in item stays
     * selected.
     */
    private void clearBuiltInSelection() {
        for (int i = 0; i < categories.size(); i++) {
            for (int k = 0; k < categories.get(i).items.size(); k++) {
                if (categories.get(i).items.get(k).builtIn) {
                    categories.get(i).items.get(k).selected = false;
                }
            }
        }
    }

    /**
     * itemIndex is the item's position in the adapter's current list, which ResultHandler uses to
     * look it up.
     */
    private void downloadZip(String url, int categoryIndex, int itemIndex) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new DownloadTask(this, url, categoryIndex, itemIndex));
    }

    /**
     * Only the merged category gets a name; initViews assigns the button.
     */
    class Category {
        public String categoryId;
        public String name;
        public String normalImageUrl;
        public String selectedImageUrl;
        public boolean selected = false;
        public List<Item> items = new ArrayList<Item>();
        public Button button;

        private Category() {
        }
    }

    /**
     * selected and downloading are set by ItemAdapter.onItemClick; ResultHandler clears
     * downloading; parseConfig sets categoryIndex and addFaceuCategory sets builtIn.
     */
    class Item {
        public String itemId;
        public String url;
        public String imageUrl;
        public boolean selected = false;
        public boolean downloading = false;
        public boolean ready = false;
        public boolean builtIn = false;
        public int categoryIndex;

        private Item() {
        }
    }

    /**
     * Each adapter row shows two consecutive items stacked vertically, or one when singleColumn is
     * set; click listeners carry item indices, not row numbers.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        List<Item> items;

        /**
         * Every image state falls back to the same default drawable; RGB_565 uses 2 bytes per
         * pixel instead of 4.
         */
        private final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.hj_ui_live_faceu_default)
                .showImageForEmptyUri(R.drawable.hj_ui_live_faceu_default)
                .showImageOnFail(R.drawable.hj_ui_live_faceu_default)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // 构造方法，传入数据
        public ItemAdapter(List<Item> items) {
            setItems(items);
        }

        // onCreateViewHolder负责创建每一项View并返回一个ViewHolder的实例
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        // onBindViewHolder对RecyclerView的子项数据进行赋值，每当子项进入屏幕时执行
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindRow(holder, position);
        }

        @Override
        public int getItemCount() {
            if (items != null) {
                // Rows are half the item count, rounded up, e.g. 5 items give 5/2 + 5%2 = 3 rows.
                return singleColumn ? items.size() : items.size() / 2 + items.size() % 2;
            }
            return 0;
        }

        /**
         * position is an item index, as computed in bindRow.
         */
        void onItemClick(int position) {
            if (items.get(position).selected) {
                // Tapping the selected item cancels it; the built-in clear resets every merged
                // item.
                selecting = false;
                clearBuiltInSelection();
                if (listener != null) {
                    listener.onFaceuCancel();
                }
            } else {
                selecting = true;
                clearBuiltInSelection();
                items.get(position).selected = true;
                // A tap during a running download only re-marks the item; ResultHandler reports it
                // when the download ends, if it is still selected then.
                if (items.get(position).downloading) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Example: for itemId "a" the code looks for <faceu dir>a/config. DownloadTask
                // unzips into the faceu directory itself, so the archive must hold an "a" folder
                // with a config file.
                String parent = HJDirUtils.getFaceuDir() + items.get(position).itemId + File.separator;
                String config = parent + "config";
                if (new File(parent).isDirectory() && new File(config).isFile()) {
                    if (listener != null) {
                        listener.onFaceuSelected(items.get(position).itemId);
                    }
                } else {
                    items.get(position).downloading = true;
                    // Removes any incomplete folder so old files don't mix with the new archive's
                    // contents.
                    FileUtils.deleteFile(parent);
                    downloadZip(items.get(position).url, items.get(position).categoryIndex, position);
                }
            }
            adapter.notifyDataSetChanged();
        }

        public void setItems(List<Item> item) {
            this.items = item;
        }

        @SuppressLint("InflateParams")
        public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            // Each cell is 60 dp square, e.g. 180 px at density 3.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (60 * displayMetrics.density), (int) (60 * displayMetrics.density));
            RelativeLayout item1 = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.hj_ui_live_faceu_item, null);
            // Ids 1 and 2 let ItemViewHolder tell the two cells apart, because both are inflated
            // from the same layout.
            item1.setId(1);
            layout.addView(item1, params);
            if (!singleColumn) {
                RelativeLayout item2 = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.hj_ui_live_faceu_item, null);
                item2.setId(2);
                layout.addView(item2, params);
            }
            return new ItemViewHolder(layout);
        }

        public void bindRow(ItemViewHolder holder, int position) {
            if (items == null) {
                return;
            }
            // Row 2 in the two-item layout covers items 4 and 5; -1 marks that there is no second
            // cell in single-column mode.
            int index1 = singleColumn ? position : position * 2;
            int index2 = singleColumn ? -1 : position * 2 + 1;
            // A ready item shows the fixed "not use" icon with wider padding instead of its
            // thumbnail, and no progress.
            if (items.get(index1).ready) {
                holder.progress.setVisibility(View.INVISIBLE);
                // Its highlight shows only while the user has no item of their own selected.
                if (selecting) {
                    holder.selectBg.setVisibility(View.INVISIBLE);
                } else {
                    holder.selectBg.setVisibility(View.VISIBLE);
                }
                int p1 = (int) (10 * displayMetrics.density);
                holder.icon.setPadding(p1, p1, p1, p1);
                holder.icon.setImageResource(R.drawable.hj_ui_live_faceu_not_use);
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the first cell's item index, as the other branch does.
                        onItemClick(index1);
                    }
                });
            } else {
                int p1 = (int) (5 * displayMetrics.density);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setPadding(p1, p1, p1, p1);
                ImageHelper.displayImage(items.get(index1).imageUrl, holder.icon, displayOptions);
                if (items.get(index1).downloading) {
                    holder.progress.setVisibility(View.VISIBLE);
                } else {
                    holder.progress.setVisibility(View.INVISIBLE);
                }
                if (items.get(index1).selected) {
                    holder.selectBg.setVisibility(View.VISIBLE);
                } else {
                    holder.selectBg.setVisibility(View.INVISIBLE);
                }
                // A new listener is made on each bind, so a recycled holder always points at the
                // item it currently shows.
                holder.icon.setOnClickListener(new FirstColumnClickListener(ItemAdapter.this, index1));
            }
            if (!singleColumn) {
                // When the item count is odd, the last row's second cell is hidden.
                if (index2 < items.size()) {
                    int p1 = (int) (5 * displayMetrics.density);
                    holder.secondIcon.setVisibility(View.VISIBLE);
                    holder.secondIcon.setPadding(p1, p1, p1, p1);
                    ImageHelper.displayImage(items.get(index2).imageUrl, holder.secondIcon, displayOptions);
                    if (items.get(index2).downloading) {
                        holder.secondProgress.setVisibility(View.VISIBLE);
                    } else {
                        holder.secondProgress.setVisibility(View.INVISIBLE);
                    }
                    if (items.get(index2).selected) {
                        holder.secondSelectBg.setVisibility(View.VISIBLE);
                    } else {
                        holder.secondSelectBg.setVisibility(View.INVISIBLE);
                    }
                    holder.secondIcon.setOnClickListener(new SecondColumnClickListener(ItemAdapter.this, index2));
                } else {
                    holder.secondIcon.setVisibility(View.INVISIBLE);
                    holder.secondSelectBg.setVisibility(View.INVISIBLE);
                    holder.secondProgress.setVisibility(View.INVISIBLE);
                }
            }
        }

        // 自定义的ViewHolder，持有每个Item的的所有界面元素
        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public ImageView icon;
            public ProgressBar progress;
            public RelativeLayout selectBg;

            public ImageView secondIcon;
            public ProgressBar secondProgress;
            public RelativeLayout secondSelectBg;

            /**
             * In single-column mode cell 2 does not exist, so the second-cell fields stay null and
             * bindRow skips them.
             */
            public ItemViewHolder(View itemView) {
                super(itemView);
                RelativeLayout item1 = (RelativeLayout) itemView.findViewById(1);
                RelativeLayout item2 = (RelativeLayout) itemView.findViewById(2);
                icon = (ImageView) item1.findViewById(R.id.img);
                progress = (ProgressBar) item1.findViewById(R.id.progress);
                selectBg = (RelativeLayout) item1.findViewById(R.id.bg_sel);
                if (!singleColumn) {
                    secondIcon = (ImageView) item2.findViewById(R.id.img);
                    secondProgress = (ProgressBar) item2.findViewById(R.id.progress);
                    secondSelectBg = (RelativeLayout) item2.findViewById(R.id.bg_sel);
                }
            }
        }
    }

}
