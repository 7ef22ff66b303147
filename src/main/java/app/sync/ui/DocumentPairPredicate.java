/*
 * A Guava predicate that accepts a sync pair only when its diff type is in the container's
 * visibleStatuses set.
 */
package app.sync.ui;

import com.google.common.base.Predicate;

import t3.compare.model.SyncPair;

class DocumentPairPredicate implements Predicate<SyncPair> {

    final SyncViewContainer owner;

    DocumentPairPredicate(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public boolean apply(SyncPair pair) {
        return owner.visibleStatuses.contains(pair.getDiffType());
    }
}
