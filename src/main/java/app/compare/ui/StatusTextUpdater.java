/*
 * Posted by ComparisonProgressListener.onStatus to run on the display thread. It shows the message
 * and stores it, so that later progress updates append their counts to it.
 */
package app.compare.ui;

class StatusTextUpdater implements Runnable {

    final ComparisonProgressListener owner;
    final String message;

    StatusTextUpdater(ComparisonProgressListener creator, String message) {
        this.owner = creator;
        this.message = message;
    }

    @Override
    public void run() {
        if (owner.owner.statusLabel.isDisposed()) {
            return;
        }
        owner.owner.statusLabel.setText(message);
        owner.currentMessage = message;
    }
}
