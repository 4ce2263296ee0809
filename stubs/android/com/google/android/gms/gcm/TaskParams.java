// Stand-in for Google Play services' TaskParams, handed to GcmTaskService.onRunTask.
package com.google.android.gms.gcm;

public class TaskParams {
    TaskParams() {
    }
}
