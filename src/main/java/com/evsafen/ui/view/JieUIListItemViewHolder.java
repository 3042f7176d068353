/*
 * Binds the views of a list-row layout to public fields, looking each one up by id and leaving it
 * null when the layout lacks it. This lets one holder serve tips, ad rows and normal items. The
 * lookup is nested: itemLayout first, then contentLayout with its icon, text, edit and line
 * groups, plus adLayout, and each group is searched only if its parent was found. Setup also
 * applies defaults: the tag, value and edit views start hidden, the tag and value get rounded
 * backgrounds, and titles and descriptions auto-size. Callers and subclasses change the fields
 * afterwards and must allow for them being null.
 */
package com.evsafen.ui.view;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieTextViewTools;

public class JieUIListItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each view field stays null unless its id exists at the expected level of the layout.
     */
    public RelativeLayout itemLayout = null;

    public RelativeLayout contentLayout = null;
    public RelativeLayout adLayout = null;


    public RelativeLayout iconLayout = null;
    public TextView tagTextView = null;
    public ImageView iconImageView = null;

    public RelativeLayout textLayout = null;
    public TextView titleTextView = null;
    public TextView descTextView = null;
    public TextView valueTextView = null;

    public ImageView arrowImageView = null;

    public RelativeLayout editLayout = null;
    public ImageView editImageView = null;

    public RelativeLayout lineLayout = null;

    public JieUIListItemViewHolder(View itemView) {
        super(itemView);

        // 布局
        if (itemView.findViewById(R.id.itemLayout) != null) {
            itemLayout = itemView.findViewById(R.id.itemLayout);
            setUpContentLayout();
            setUpAdLayout();
        }

    }

    private void setUpContentLayout() {

        if (itemLayout.findViewById(R.id.contentLayout) != null) {
            contentLayout = itemLayout.findViewById(R.id.contentLayout);


            // 图标
            if (contentLayout.findViewById(R.id.iconLayout) != null) {
                iconLayout = contentLayout.findViewById(R.id.iconLayout);

                // 标签
                if (iconLayout.findViewById(R.id.tagTextView) != null) {
                    tagTextView = iconLayout.findViewById(R.id.tagTextView);
                    // This is safe here only because tagTextView was just assigned; the setter
                    // itself does not check for null.
                    setTagTextViewBackgroundColor(JieColor.primary);
                    tagTextView.setVisibility(View.GONE);
                }

                // 图标
                if (iconLayout.findViewById(R.id.imageView) != null) {
                    iconImageView = iconLayout.findViewById(R.id.imageView);
                }

            }


            // 文字
            if (contentLayout.findViewById(R.id.textLayout) != null) {
                textLayout = contentLayout.findViewById(R.id.textLayout);

                // 标题
                if (textLayout.findViewById(R.id.titleTextView) != null) {
                    titleTextView = textLayout.findViewById(R.id.titleTextView);
                    // The title gets the larger set of sizes (18, 16, 14) and the description gets
                    // 14, 12, 10.
                    JieTextViewTools.setAutoSize(titleTextView, 18,16,14);
                }

                // 描述
                if (textLayout.findViewById(R.id.descTextView) != null) {
                    descTextView = textLayout.findViewById(R.id.descTextView);
                    JieTextViewTools.setAutoSize(descTextView, 14,12,10);
                }

                // 右侧信息
                if (textLayout.findViewById(R.id.valueTextView) != null) {
                    valueTextView = textLayout.findViewById(R.id.valueTextView);
                    setValueTextViewBackgroundColor(JieColor.accent);
                    // setElevation exists only from API 21 (Lollipop), so older devices skip the
                    // shadow.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        valueTextView.setElevation(10f);
                    }
                    // The value pill stays hidden until a caller or subclass makes it visible.
                    valueTextView.setVisibility(View.GONE);
                }

                // 右侧箭头
                if (textLayout.findViewById(R.id.arrowImageView) != null) {
                    arrowImageView = textLayout.findViewById(R.id.arrowImageView);
                }

            }

            // 编辑
            if (contentLayout.findViewById(R.id.editLayout) != null) {
                editLayout = contentLayout.findViewById(R.id.editLayout);

                if (editLayout.findViewById(R.id.editImageView) != null) {
                    editImageView = editLayout.findViewById(R.id.editImageView);
                    // The edit icon starts hidden and only the caller decides when it appears.
                    editImageView.setVisibility(View.GONE);
                }

            }

            // 线条
            if (contentLayout.findViewById(R.id.lineLayout) != null) {
                lineLayout = contentLayout.findViewById(R.id.lineLayout);
            }

        }

    }

    private void setUpAdLayout() {
        // adLayout is searched inside itemLayout rather than contentLayout, so it can stay visible
        // when the default content is hidden.
        if (itemLayout.findViewById(R.id.adLayout) != null) {
            adLayout = itemLayout.findViewById(R.id.adLayout);
        }
    }

    /**
     * This setter does not check for null, so it is only valid for layouts that contain
     * tagTextView. The 3dp corner gives the tag a slightly rounded badge.
     */
    public void setTagTextViewBackgroundColor(int backgroundColor) {
        tagTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(3), backgroundColor));
    }

    public void setValueTextViewBackgroundColor(int backgroundColor) {
        // Because of this null check, subclasses can call the setter even when the layout has no
        // value view. The 21dp radius gives it pill-shaped ends.
        if (valueTextView != null) {
            valueTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(21), backgroundColor));
        }
    }

}
