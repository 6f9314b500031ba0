/*
 * Shows the assets of a VideoAssetList as data-bound tabbed carousel items. Each row's asset is
 * set on its binding, and a click reads that asset back and passes it to the asset click listener.
 * When a view is recycled its image URL is cleared. The adapter also owns a spacing decoration,
 * which the caller attaches through getItemDecoration. That decoration asks the adapter for its
 * item count to find the last row, so both must work on the same asset list.
 */
package tv.accedo.foxsports.hawk.adapters.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.TabbedCarouselAssetItemBinding;
import tv.accedo.foxsports.hawk.model.foxsports.VideoAssetList;
import tv.accedo.foxsports.hawk.util.UIUtil;
import tv.accedo.foxsports.hawk.view.TabbedCarousel;

public class CarouselRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Null until setAssets is called, and getItemCount treats null as zero rows.
     */
    public VideoAssetList assets;
    public AssetSpacingDecoration itemDecoration;

    public TabbedCarousel.AssetClickListener assetClickListener;

    public CarouselRecyclerAdapter(Context context) {
        // Built once per adapter. As an inner class, the decoration reads this adapter's current
        // item count every time offsets are computed.
        this.itemDecoration = new AssetSpacingDecoration();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return assets == null ? 0 : assets.getAssetCount();
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return this.itemDecoration;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CarouselItemViewHolder viewHolder = (CarouselItemViewHolder) holder;
        // The click handler later reads the asset back from this binding, so a click always
        // reports the asset currently bound to that row.
        viewHolder.getBinding().setAsset(assets.getAssetAt(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, not the parent's context.
        LayoutInflater inflater = LayoutInflater.from(this.context);

        TabbedCarouselAssetItemBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.tabbed_carousel_asset_item, parent, false);
        return new CarouselItemViewHolder(binding);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        CarouselItemViewHolder viewHolder = (CarouselItemViewHolder) holder;
        // Clearing the URL means a reused view does not keep the previous asset's image.
        viewHolder.getBinding().assetImage.setImageUrl(null);
    }

    public void setAssetClickListener(TabbedCarousel.AssetClickListener listener) {
        this.assetClickListener = listener;
    }

    public void setAssets(VideoAssetList assets) {
        this.assets = assets;
        notifyDataSetChanged();
    }

    public class CarouselItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TabbedCarouselAssetItemBinding binding;

        public CarouselItemViewHolder(TabbedCarouselAssetItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The listener is set once per holder and stays valid across rebinds, because the
            // asset is resolved at click time.
            this.binding.getRoot().setOnClickListener(this);
        }

        public TabbedCarouselAssetItemBinding getBinding() {
            return this.binding;
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive before a listener is set are ignored.
            if (assetClickListener != null) {
                assetClickListener.onAssetClick(this.binding.getAsset());
            }
        }
    }

    public class AssetSpacingDecoration extends RecyclerView.ItemDecoration {

        public int smallGap, largeGap;

        public AssetSpacingDecoration() {
            this.smallGap = UIUtil.getDimension(R.dimen.global_gap_small);
            // The outer gap is twice the inner gap. For example, a smallGap of 8 px gives a
            // largeGap of 16 px.
            this.largeGap = this.smallGap * 2;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int index = parent.getChildAdapterPosition(view);

            // With 5 items and smallGap 8: item 0 gets left 16 and right 0, items 1 to 3 get left
            // 8 and right 0, item 4 gets left 8 and right 16, and every item gets top 8. With a
            // single item, both sides get 16.
            outRect.left = (index == 0 ? this.largeGap : this.smallGap);
            outRect.right = (index == getItemCount() - 1 ? this.largeGap : 0);
            outRect.top = (this.smallGap);
            outRect.bottom = 0;
        }
    }
}
