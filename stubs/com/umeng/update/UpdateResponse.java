/*
 * Stand-in for the Umeng SDK (update, com.umeng.update.UpdateResponse): the update information. The
 * stand-in never reports an update, so none is ever made.
 */
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
}
