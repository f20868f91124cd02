/*
 * Shows a list of colour ints as clickable swatches and reports the chosen colour through
 * OnColorSelectedListener. Each bind gives the item view a layered oval background built from the
 * colour at that position. The click handler is created in the view holder and looks the colour up
 * at click time from the holder's current adapter position. Because the listener field is read at
 * click time, a listener set after the adapter exists still gets clicks.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;

import java.util.List;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

    private final LayoutInflater inflater;
    private final List<Integer> colors;
    private OnColorSelectedListener selectedListener;

    public ColorPickerAdapter(Context context, List<Integer> colors) {
        inflater = LayoutInflater.from(context);
        this.colors = colors;
    }

    /**
     * Builds a two-layer background. First comes a 5px white oval, then the 20px oval in the given
     * colour, which LayerDrawable draws on top of it. The view is made VISIBLE on every bind,
     * whatever its earlier state.
     */
    private void applyColorBackground(View view, int color) {
        view.setVisibility(View.VISIBLE);
        ShapeDrawable oval1 = new ShapeDrawable(new OvalShape());
        oval1.setIntrinsicHeight(20);
        oval1.setIntrinsicWidth(20);
        oval1.setBounds(new Rect(0, 0, 20, 20));
        oval1.getPaint().setColor(color);

        ShapeDrawable oval2 = new ShapeDrawable(new OvalShape());
        oval2.setIntrinsicHeight(5);
        oval2.setIntrinsicWidth(5);
        oval2.setBounds(new Rect(0, 0, 5, 5));
        oval2.getPaint().setColor(Color.WHITE);
        oval2.setPadding(10, 10, 10, 10);

        Drawable[] layerDrawables = new Drawable[2];
        layerDrawables[0] = oval2;
        layerDrawables[1] = oval1;

        LayerDrawable ld = new LayerDrawable(layerDrawables);
        view.setBackgroundDrawable(ld);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder colorViewHolder, int i) {
        applyColorBackground(colorViewHolder.colorView, colors.get(i));
    }

    @Override
    public ColorPickerAdapter.ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.color_picker_item_list, viewGroup, false);
        return new ColorViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_picker_view);
            // Set once per holder. The position is read when the click happens, so a recycled
            // holder reports the colour it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedListener != null) {
                        selectedListener.onColorSelected(colors.get(getBindingAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.selectedListener = listener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int selectedColor);
    }
}
