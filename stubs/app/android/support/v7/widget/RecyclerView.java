// Stand-in for the support library's RecyclerView, with the members the app uses: setAdapter makes
// and binds one holder per item, laid out in the layout manager's columns.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

public class RecyclerView extends GridLayout {

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHasFixedSize(boolean hasFixedSize) {
		// Only a layout speed-up in the real class; every holder is built at once here.
	}

	public void setLayoutManager(GridLayoutManager layout) {
		setColumnCount(layout.spanCount);
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// The view type is always 0 here. The support library's RecyclerView passes the
			// adapter's getItemViewType.
			ViewHolder holder = adapter.onCreateViewHolder(this, 0);
			holder.position = i;
			adapter.onBindViewHolder(holder, i);
			addView(holder.itemView);
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int position = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getAdapterPosition() {
			return position;
		}
	}

	public abstract static class Adapter {
		public abstract int getItemCount();

		public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(ViewHolder holder, int position);
	}
}
