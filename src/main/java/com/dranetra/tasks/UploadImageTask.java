/*
 * Base for image uploads that only passes its URL up to RequestTask.
 */
package com.dranetra.tasks;

/**
 * 上传图片的Task：参数由调用方在getParams中给出（parameter与Base64的photo表单字段）
 */
public abstract class UploadImageTask extends RequestTask {

	public UploadImageTask(String url) {
		super(url);
	}

}
