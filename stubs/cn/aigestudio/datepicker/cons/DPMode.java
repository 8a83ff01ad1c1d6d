// Stand-in for the date picker library's modes, which can't be had here.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE, MULTIPLE, NONE
}
