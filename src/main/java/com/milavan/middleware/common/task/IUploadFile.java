/*
 * Contract for an upload item: it identifies its order and file, can be switched off and queried
 * for that, and holds a result set through a boolean-returning setter alongside a completion
 * check.
 */
package com.milavan.middleware.common.task;

import java.io.File;

public interface IUploadFile {
    String getOrderNumber();

    /**
     * 获得文件路径
     */
    String getFilePath();

    /**
     * 获取文件
     */
    File availableFile();

    void setDisable();

    boolean isDisable();

    boolean setResult(Object result);

    Object getResult();

    boolean isUploadComplete();
}
