// Stand-in for the support library's RecyclerView, under the shrunk member names the app uses:
// u is the view holder (d() its position), a the adapter (a() item count, a(ViewGroup) makes a
// holder, a(u, int) binds one). setAdapter makes and binds one holder per item, laid out in the
// layout manager's columns.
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

	public void setAdapter(a adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.a(); i++) {
			u holder = adapter.a(this);
			holder.position = i;
			adapter.a(holder, i);
			addView(holder.itemView);
		}
	}

	public abstract static class u {
		public final View itemView;
		int position = -1;

		public u(View itemView) {
			this.itemView = itemView;
		}

		public final int d() {
			return position;
		}
	}

	public abstract static class a {
		public abstract int a();

		public abstract u a(ViewGroup parent);

		public abstract void a(u holder, int position);
	}
}
