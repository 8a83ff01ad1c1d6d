/*
 * An abstract list screen that wraps every adapter passed to setListAdapter in an a_2 built from
 * this activity, b and the array from a().
 */
package com.commonsware.cwac.thumbnail;

import android.app.ListActivity;
import android.widget.ListAdapter;

import com.commonsware.cwac.b.n;

abstract public class ThumbnailActivity extends ListActivity {
	private d a=new d();
	private n b=new n(a);

	abstract protected int[] a();

	@Override
	public void setListAdapter(ListAdapter listAdapter) {
		super.setListAdapter(new a_2(this, listAdapter,
				b, a()));
	}
}
