/*
 * Keeps its own copy of the layer list and the selected layer, and redraws the whole chip strip
 * from them whenever setLayers or setSelectItem changes either. Chip clicks go through
 * onChipClicked, which either forwards to the listener or changes the selection. The fixed action
 * buttons wired in the constructor forward whatever is selected at click time, which may be null.
 * Every forward is skipped while no listener is set.
 */
package com.bramerel.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.app.R;
import com.bramerel.app.core.transform.ObjEnum;
import com.bramerel.app.main.make.data.LayerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The group photo's bottom bar: a strip of the layers (the "背景" placeholder opens the background
 * panel, the "添加" one adds a person, any other selects that layer) above the actions on the
 * selected layer (add person, replace person, delete, replace background) and cancel / save.
 */
public class GroupPhotoBottomView extends LinearLayout {
    /**
     * The layer argument is the selection at click time, which can be null, except when the
     * strip's background chip passes its own item to onReplaceBackground.
     */
    public interface Listener {
        void onItemAdd(LayerItem item);
        void onItemRestore(LayerItem item);
        void onAddPerson(LayerItem item);
        void onItemRemove(LayerItem item);
        void onReplacePerson(LayerItem item);
        void onReplaceBackground(LayerItem item);
        void onCancel();
        void onConfirm();
    }

    private final LinearLayout strip;
    /**
     * Strip order; setLayers replaces the contents, and getLayers hands out this same list, so
     * edits made through it appear only after the next render.
     */
    private final List<LayerItem> layers = new ArrayList<>();
    /**
     * Null until a layer chip is picked, and reset when setLayers drops its layer; the action
     * buttons then pass null on.
     */
    private LayerItem selectLayer;
    private Listener mListener;

    public GroupPhotoBottomView(Context context) { this(context, null); }

    public GroupPhotoBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this bar as root adds the layout's views to it, which the findViewById
        // calls below rely on.
        inflate(context, R.layout.view_group_photo_bottom, this);
        strip = findViewById(R.id.ll_layers);
        // Each lambda reads selectLayer when clicked, not when wired, so it sends the current
        // selection.
        findViewById(R.id.tv_add_person).setOnClickListener(v -> { if (mListener != null) mListener.onAddPerson(selectLayer); });
        findViewById(R.id.tv_replace_person).setOnClickListener(v -> { if (mListener != null) mListener.onReplacePerson(selectLayer); });
        findViewById(R.id.tv_remove).setOnClickListener(v -> { if (mListener != null) mListener.onItemRemove(selectLayer); });
        findViewById(R.id.tv_replace_bg).setOnClickListener(v -> { if (mListener != null) mListener.onReplaceBackground(selectLayer); });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> { if (mListener != null) mListener.onCancel(); });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> { if (mListener != null) mListener.onConfirm(); });
    }

    public void setMListener(Listener listener) { mListener = listener; }
    public Listener getMListener() { return mListener; }
    public LayerItem getSelectLayer() { return selectLayer; }
    public List<LayerItem> getLayers() { return layers; }

    /**
     * Accepts any item, including null or one not in layers; then no chip is highlighted.
     */
    public void setSelectItem(LayerItem item) {
        selectLayer = item;
        render();
    }

    /** Shows these layers; the selection stays when its layer is still there. */
    public void setLayers(List<LayerItem> items) {
        layers.clear();
        layers.addAll(items);
        // With layers [A, B, C] and B selected, setLayers([A, C]) clears the selection, while
        // setLayers([C, B]) keeps B, found by equals().
        if (selectLayer != null && !layers.contains(selectLayer)) selectLayer = null;
        render();
    }

    private void render() {
        // Rebuilt from scratch each time, so chip count and order always match layers.
        strip.removeAllViews();
        for (LayerItem item : layers) {
            TextView chip = new TextView(getContext());
            chip.setText(item.getName());
            chip.setGravity(Gravity.CENTER);
            // Padding and the end margin below are raw pixels, not dp.
            chip.setPadding(24, 12, 24, 12);
            // Identity, not equals(): only the very instance held in selectLayer is highlighted.
            boolean selected = item == selectLayer;
            chip.setTextColor(selected ? Color.WHITE : Color.BLACK);
            chip.setBackgroundColor(selected ? 0xFF1E88E5 : 0xFFE0E0E0);
            chip.setSelected(selected);
            chip.setOnClickListener(v -> onChipClicked(item));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMarginEnd(12);
            strip.addView(chip, lp);
        }
    }

    private void onChipClicked(LayerItem item) {
        // The add chip passes the current selection rather than its own item and leaves the
        // selection unchanged.
        if (item.getType() == ObjEnum.OBJ_ALL) {
            if (mListener != null) mListener.onAddPerson(selectLayer);
        } else if (item.getType() == ObjEnum.OBJ_BACKGROUND) {
            // The background chip passes its own item and never becomes selected.
            if (mListener != null) mListener.onReplaceBackground(item);
        } else {
            // Any other chip becomes the selection, which redraws the strip.
            setSelectItem(item);
        }
    }
}
