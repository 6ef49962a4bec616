package com.nd.hy.android.hermes.assist.dialog;

/**
 * 打开课程时相关的对话框（调用处传入 null，表示没有）
 */
public interface ConcernedDialog {
}
