/*
 * Base screen for a vertical RecyclerView whose rows all come from one shared list of objects.
 * JieAdItem entries become ad rows and any other object becomes an item row. initView sets up, in
 * order, the placeholder layout, an adapter that reads that list, app-bar elevation on scroll,
 * drag reordering and a one-time first-layout hook. It must run before any add, insert, update or
 * remove call, since those notify the adapter. Each mutator changes the list first and then sends
 * the matching adapter notification, so rows and data stay aligned. Subclasses supply row binding
 * and clicks, and may hook the ad, swap and first-layout callbacks.
 */
package com.evsafen.ui.content;

import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.adapter.JieUIRecyclerViewAdapter;
import com.evsafen.ui.util.JieAdLoader;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.view.JieUIDefaultAdViewHolder;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieAdItem;

import java.util.ArrayList;

/**
 * 列表頁面
 */
public abstract class JieUIListContent extends JieUIContent {

    /**
     * View type codes returned by getItemViewType and compared again in creation, binding, clicks
     * and drag flags; only these two are ever produced.
     */
    private static final int VIEW_TYPE_ITEM = 0; // 選項
    private static final int VIEW_TYPE_AD = 1; // 廣告

    private JieUIRecyclerViewAdapter recyclerViewAdapter = null; // 選項 Adapter
    private RecyclerView recyclerView = null;
    /**
     * Backing list read by the adapter; change it only through the methods below so each change is
     * paired with an adapter notification.
     */
    private ArrayList<Object> dataList = new ArrayList<>(); // 資料容器

    /**
     * Returned by the touch callback's isLongPressDragEnabled, so enableLongPressDrag works
     * without rebuilding the helper.
     */
    private boolean isLongPressDragEnabled = false; // 允許長按拖動

    /**
     * 初始化 view
     */
    @Override
    protected void initView(View contentView) {
        // Placeholder views are looked up first so the default-layout helpers work even while the
        // list is empty.
        setUpDefaultLayout(contentView);
        recyclerView = contentView.findViewById(R.id.recyclerView);

        // create recyclerViewAdapter
        recyclerViewAdapter = new JieUIRecyclerViewAdapter(recyclerView.getContext()) {

            /**
             * 建立 item viewHolder
             */
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Both view types inflate the same getItemViewSource layout; any type other than
                // the two codes yields null.
                RecyclerView.ViewHolder viewHolder = null;

                if (viewType == VIEW_TYPE_ITEM) {
                    viewHolder = new JieUIListItemViewHolder(activity.getLayoutInflater(getItemViewSource()));
                } else if (viewType == VIEW_TYPE_AD) {
                    viewHolder = new JieUIDefaultAdViewHolder(activity.getLayoutInflater(getItemViewSource()));
                }

                return viewHolder;
            }

            /**
             * 設定 item viewHolder
             */
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                super.onBindViewHolder(viewHolder, position);

                // Ad rows get the default ad handling first, then the same holder is passed to the
                // subclass hook setAdViewHolder.
                if (viewHolder.getItemViewType() == VIEW_TYPE_ITEM) {
                    setItemViewHolder((JieUIListItemViewHolder) viewHolder, position);
                } else if (viewHolder.getItemViewType() == VIEW_TYPE_AD) {
                    setDefaultAdViewHolder((JieUIDefaultAdViewHolder) viewHolder, position);
                    setAdViewHolder((JieUIListItemViewHolder) viewHolder, position);
                }
            }

            /**
             * 點擊 item viewHolder
             */
            @Override
            public void clickItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                super.clickItemViewHolder(viewHolder, position);

                // Ad rows reach only the adapter's own click handling; only item rows are
                // forwarded to the subclass.
                if (viewHolder.getItemViewType() == VIEW_TYPE_ITEM) {
                    JieUIListContent.this.clickItemViewHolder((JieUIListItemViewHolder) viewHolder, position);
                }
            }

            /**
             * 判斷 item 類型
             */
            @Override
            public int getItemViewType(int position) {
                int viewType = VIEW_TYPE_ITEM;

                // Type is decided per position from the data, e.g. [menu, JieAdItem, menu] gives
                // types 0, 1, 0.
                if (dataList.get(position) instanceof JieAdItem) {
                    viewType = VIEW_TYPE_AD;
                }

                return viewType;
            }

            /**
             * item 數量
             */
            @Override
            public int getItemCount() {
                return dataList.size();
            }
        };

        // set recyclerViewAdapter
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setHasFixedSize(true); // 列表大小不會因為項目改變而變化
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity())); // 此列表為直排

        // 處理 elevation
        setUpElevation();
        // 處理長按拖動
        setUpTouchHelper();

        // Registered after the adapter and layout manager are set, so the first layout pass sees
        // the configured list.
        setUpInitItemView();
    }

    private void setUpInitItemView() {
        // The listener removes itself after its first call, so initItemView runs once, on the
        // list's first layout change.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                initItemView();
                recyclerView.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Empty hook for subclasses, called once after the list's first layout change.
     */
    protected void initItemView() {

    }

    /**
     * Placeholder views, filled by setUpDefaultLayout during initView and null before that.
     */
    protected RelativeLayout defaultLayout = null;
    protected RelativeLayout defaultIconImageLayout = null;
    protected ImageView defaultIconImageView = null;
    protected TextView defaultTitleTextView = null;
    protected TextView defaultDescTextView = null;

    private void setUpDefaultLayout(View contentView) {
        defaultLayout = contentView.findViewById(R.id.defaultLayout);
        defaultIconImageLayout = defaultLayout.findViewById(R.id.iconImageLayout);
        defaultIconImageView = defaultLayout.findViewById(R.id.imageView);
        // Tinted gray once here; updateDefaultLayout swaps the image but keeps this tint.
        defaultIconImageView.setColorFilter(JieColor.gray);
        defaultTitleTextView = defaultLayout.findViewById(R.id.titleTextView);
        defaultDescTextView = defaultLayout.findViewById(R.id.descTextView);
    }

    /**
     * Changes only the placeholder's icon and texts; visibility is handled by showDefaultLayout
     * and hideDefaultLayout.
     */
    protected void updateDefaultLayout(int resource, String title, String message) {
        defaultIconImageView.setImageResource(resource);
        defaultTitleTextView.setText(title);
        defaultDescTextView.setText(message);
    }

    protected void showDefaultLayout() {
        defaultLayout.setVisibility(View.VISIBLE);
        // Made visible first, then animated in with JieAnimation.fadeIn.
        JieAnimation.fadeIn(defaultLayout, 300L, 300L);
    }

    protected void hideDefaultLayout() {
        // Hidden at once with GONE, so the placeholder takes no space.
        defaultLayout.setVisibility(View.GONE);
    }

    /**
     * item 布局
     */
    protected int getItemViewSource() {
        // Layout inflated for every row, ad rows included; subclasses may override it.
        return R.layout.jie_ui_layout_list_item;
    }

    /**
     * 內容布局
     */
    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ui_layout_recycler;
    }

    /**
     * 處理 elevation
     */
    private void setUpElevation() {
        // Below Lollipop no scroll listener is added and the app bar is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AppBarLayout appBarLayout = activity.findViewById(R.id.appBarLayout);
            // Starts flat, before any scrolling has happened.
            appBarLayout.setElevation(0);

            // The list's top is captured once at setup. While scrolling, the app bar gets
            // elevation 25 when the first attached child sits above that top, and 0 otherwise
            // (also when the list has no child).
            final int initialTopPosition = recyclerView.getTop();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    float elevation = 0;
                    if (recyclerView.getChildCount() > 0 && recyclerView.getChildAt(0).getTop() < initialTopPosition) {
                        elevation = 25;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appBarLayout.setElevation(elevation);
                    }
                }
            });
        }
    }

    /**
     * 處理長按拖動
     */
    private void setUpTouchHelper() {
        // Dragging is allowed up and down; swipe directions are declared, but
        // isItemViewSwipeEnabled returns false, so no swipe gesture starts.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Rows only trade places with rows of the same view type, so a dragged item cannot
                // pass onto an ad row.
                if (viewHolder.getItemViewType() != target.getItemViewType()) {
                    return false;
                }

                // 交換兩個 item
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // The list is changed before notifyItemMoved so the adapter's data already matches
                // the move it is told about; e.g. dragging position 3 onto 2 reports a move from 3
                // to 2.
                JieArrayListTools.swap(dataList, fromPosition, toPosition);
                recyclerViewAdapter.notifyItemMoved(fromPosition, toPosition);

                // Both casts hold: getMovementFlags lets only item rows be dragged, and the type
                // check above makes the target an item row too.
                swapItemViewHolder((JieUIListItemViewHolder) viewHolder, (JieUIListItemViewHolder) target, fromPosition, toPosition);

                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // After the drop every row is rebound, so positions given to setItemViewHolder
                // match the reordered list.
                recyclerViewAdapter.notifyDataSetChanged();
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int flags = 0;
                // Ad rows return 0 flags and so can't be dragged; item rows use the directions
                // given to the SimpleCallback constructor.
                if (viewHolder.getItemViewType() == VIEW_TYPE_ITEM) {
                    flags = makeMovementFlags(getDragDirs(recyclerView, viewHolder), getSwipeDirs(recyclerView, viewHolder));
                }
                return flags;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return isLongPressDragEnabled;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
    }

    // 取得 item 總數
    protected int getItemListSize() {
        return dataList.size();
    }

    // 取得 item
    protected Object getItem(int position) {
        // An index outside the list is logged and yields null, so callers get null rather than an
        // exception.
        Object object = null;
        try {
            object = dataList.get(position);
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return object;
    }

    // 新增 item
    protected void addItem(Object object) {
        // Null is ignored; the new row is announced at the last index, e.g. a list of 4 rows
        // announces an insertion at 4.
        if (object != null) {
            dataList.add(object);
            recyclerViewAdapter.notifyItemInserted(dataList.size() - 1);
        }
    }

    // 新增多個 item
    protected void addAllItems(ArrayList<?> items) {
        if (items != null) {
            // Each entry goes through addItem, so nulls are skipped and every add sends its own
            // insertion notice.
            for (Object object : items) {
                addItem(object);
            }
        }
    }

    // 插入 item
    protected void insertItem(int position, Object object) {
        if (object != null) {
            try {
                // An invalid position makes add throw before the notification; the error is only
                // logged, so list and adapter stay in step.
                dataList.add(position, object);
                recyclerViewAdapter.notifyItemInserted(position);
            } catch (Exception e) {
                JiePrint.print(e);
            }
        }
    }

    // 更新 item
    protected void updateItem(int position, Object object) {
        if (object != null) {
            try {
                // 替換 item
                dataList.set(position, object);
                // 更新 item
                recyclerViewAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                JiePrint.print(e);
            }
        }
    }

    // 更新多個 item
    protected void updateAllItems(ArrayList<?> items) {
        if (items != null) {
            try {
                // 相同大小才替換，不同大小移除重新加入
                if (items.size() == dataList.size()) {
                    for (int i = 0; i < items.size(); i++) {
                        updateItem(i, items.get(i));
                    }
                } else {
                    removeAllItems();
                    addAllItems(items);
                }
            } catch (Exception e) {
                JiePrint.print(e);
            }
        }
    }

    // 刪除 item
    protected void removeItem(int position) {
        try {
            // 刪除 item
            dataList.remove(position);
            // 更新 item
            recyclerViewAdapter.notifyItemRemoved(position);
        } catch (Exception e) {
            JiePrint.print(e);
        }
    }

    // 刪除最後一個 item
    protected void removeLastItem() {
        if (getItemListSize() > 0) {
            // Removes whatever row is last, ad rows included; an empty list is left alone.
            removeItem(getItemListSize() - 1);
        }
    }

    // 刪除全部 item
    protected void removeAllItems() {
        // Always removes index 0, one notification per row, until the list is empty.
        while (getItemListSize() > 0) {
            removeItem(0);
        }
    }

    // 重新整理所有項目
    protected void refreshAllItems() {
        // Passing the backing list itself makes the sizes equal, so each row is set to itself and
        // rebound without clearing the list.
        updateAllItems(dataList);
    }

    // 新增廣告項目
    protected void addAdItem() {
        addItem(new JieAdItem());
        // A full notifyDataSetChanged follows the insertion notice, so every row is rebound, not
        // just the new one.
        recyclerViewAdapter.notifyDataSetChanged();
    }

    // 插入廣告項目
    protected void insertAdItem(int position) {
        insertItem(position, new JieAdItem());
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Package-visible spacing constant, also used by the menu list's ad placement.
     */
    static final int AD_SHOW_SPACE = 2;

    // 插入重複廣告項目
    protected void insertRepeatAdItem() {
        // Spacing between ads is the count from getVisibleItemCount(80) plus AD_SHOW_SPACE.
        int adIntervalSpace = activity.getVisibleItemCount(80) + AD_SHOW_SPACE;

        int itemListSize = getItemListSize();
        // The loop bound grows with each inserted ad, so the scan covers the shifted rows; e.g. a
        // spacing of 7 over 10 rows inserts ads at 0 and 7, ending with 12 rows.
        for (int i = 0; i < itemListSize; i++) {
            if (i % adIntervalSpace == 0) {
                insertAdItem(i);
                itemListSize++;
            }
        }
    }

    /**
     * 預設 ad view
     */
    protected void setDefaultAdViewHolder(final JieUIDefaultAdViewHolder adViewHolder, final int position) {
        // 檢查原生廣告是否已生成
        if (adViewHolder.adLayout.getVisibility() != View.VISIBLE) {

            // Runs only while the ad layout is not visible: a visible content layout gets a tap
            // that opens more apps, and then an ad load is started.
            if (adViewHolder.contentLayout.getVisibility() == View.VISIBLE) {
                adViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EvsaFenTools.openMoreApp();
                    }
                });
            }

            // The callback is passed by its name as a string together with the row position, so
            // loadNativeAdComplete must keep that name and its public signature.
            adViewHolder.loadAd(this, position, "loadNativeAdComplete", JieAdLoader.TYPE_BANNER_NATIVE);
        }
    }

    public void loadNativeAdComplete(Object object, JiePassObject passObject) {
        // The position comes back as the first object in passObject, and the loaded native holder
        // arrives as object.
        final int position = (Integer) passObject.getObject(0);
        // Native ad rows get setNativeAdViewHolder first, then the same setAdViewHolder hook used
        // for default ad rows.
        final JieUINativeAdViewHolder nativeAdViewHolder = (JieUINativeAdViewHolder) object;

        // 設定 nativeAdViewHolder
        setNativeAdViewHolder(nativeAdViewHolder, position);
        // 設定 adViewHolder
        setAdViewHolder(nativeAdViewHolder, position);
    }

    /**
     * 設定一般廣告
     */
    protected void setAdViewHolder(JieUIListItemViewHolder adViewHolder, int position) {

    }

    /**
     * 設定原生廣告
     */
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder adViewHolder, int position) {

    }

    // 允許長按拖動
    protected void enableLongPressDrag(boolean enable) {
        // Takes effect on the next long press, because the touch callback reads this field.
        isLongPressDragEnabled = enable;
    }

    // item viewHolder
    protected abstract void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position);

    // click item viewHolder
    protected abstract void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position);

    // swap item viewHolder
    protected void swapItemViewHolder(JieUIListItemViewHolder fromViewHolder, JieUIListItemViewHolder toViewHolder, int fromPosition, int toPosition) {

    }

    protected void scrollTo(int position) {
        // Animated scroll; the position indexes the shared list, so ad rows count too.
        recyclerView.smoothScrollToPosition(position);
    }
}
