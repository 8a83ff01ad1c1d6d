// Stand-in for the choice-dialog library's list callback, which can't be had here.
package lib.ui.dialog.listener;

import android.widget.AdapterView;
import android.view.View;

public interface OnItemSelectListener {
    void onItemSelect(AdapterView<?> parent, View view, int position, long id);
}
