package com.jalnerel.mobilecare.framework.util;

import com.jalnerel.mobilecare.util.BackgroundTask;

/**
 * BackgroundTask under the name part of the callers use; all members are BackgroundTask's.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends BackgroundTask<Params, Progress, Result> {
}
