/*
 * Runnable posted by ThirdLoadCallback when the last lookup fails; it forwards that lookup's error
 * code and message unchanged to the caller's original callback.
 */
package cn.gardero.im.core.message.model;

class ThirdFailureTask implements Runnable {
    final ThirdLoadCallback third;
    final String errorCode;
    final String errorMessage;

    ThirdFailureTask(ThirdLoadCallback third, String errorCode, String errorMessage) {
        this.third = third;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        third.second.first.callback.onFailure(errorCode, errorMessage);
    }
}
