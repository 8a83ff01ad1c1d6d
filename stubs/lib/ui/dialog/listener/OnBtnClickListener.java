// Stand-in for the choice-dialog library's button callback, which can't be had here.
package lib.ui.dialog.listener;

public interface OnBtnClickListener {
    void onBtnClick();
}
