/*
 * Feeds the selection dialog's list: each row shows a CustomerBottomInfo title, and one selected
 * row shows a check icon and a highlight color. A click records the row's adapter position in
 * selectedPosition, reports the item to the ItemClickListener, and then rebinds every row so that
 * only the selected one stays highlighted. clearSelection resets the position to -1, which matches
 * no row.
 */
package com.meituan.epassport.manage.customer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.manage.AppResources;
import com.meituan.epassport.manage.customer.model.CustomerBottomInfo;

import java.util.List;

public class CustomerBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CustomerBottomInfo> items;
    /**
     * The index of the highlighted row, or -1 for none; it is compared against the bound position
     * in onBindViewHolder.
     */
    private int selectedPosition = -1;
    private Context context;
    private ItemClickListener listener;

    public CustomerBottomAdapter(Context context, List<CustomerBottomInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * 设置item点击事件
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //创建VIEW
        View view = LayoutInflater.from(context).inflate(AppResources.Layout.customer_bottom_dialog_item, parent, false);
        //创建ViewHolder
        final ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        // The listener is attached once per holder and reads the holder's current position on each
        // click, so recycled holders report the right row.
        itemViewHolder.itemView.setOnClickListener(clickedView -> {
            handleItemClick(itemViewHolder, clickedView);
        });
        return itemViewHolder;
    }

    // 设置内容 选中item 然后将其他的selectIcon隐藏
    private void handleItemClick(ItemViewHolder itemViewHolder, View view) {
        int position = itemViewHolder.getAdapterPosition();
        // NO_POSITION occurs while the holder is being removed or during a layout change; the
        // click is ignored then.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        selectedPosition = position;
        if (listener != null) {
            //回调
            listener.onclick(items.get(selectedPosition));
        }
        // The icon is shown at once, and the following full rebind then corrects every other row.
        itemViewHolder.selectIcon.setVisibility(View.VISIBLE);
        // 更新其他view的select状态
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 对于的holder中设置对于的值
        if (items == null || items.size() <= position) {
            return;
        }
        CustomerBottomInfo info = items.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.titleView.setText(info.getTitle());
        // Both conditions must hold: the row is the clicked one and its info has isSelect() true.
        // For example, if items are [A, B] and B is clicked, selectedPosition becomes 1, and row 1
        // is highlighted only if B.isSelect() is true. An item whose flag is false is never
        // highlighted.
        if (position == selectedPosition && info.isSelect()) {
            itemViewHolder.titleView.setTextColor(context.getResources().getColor(AppResources.Color.color_1890FF));
            itemViewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.titleView.setTextColor(context.getResources().getColor(AppResources.Color.color_D9000000));
            itemViewHolder.selectIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id.
        return position;
    }

    //自定义ViewHolder，将界面复用起来
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView selectIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(AppResources.Id.customer_title_tv);
            selectIcon = itemView.findViewById(AppResources.Id.custom_select_iv);
        }
    }

    //定义接口，外界可以实现这个接口
    public interface ItemClickListener {
        void onclick(CustomerBottomInfo item);
    }


}
