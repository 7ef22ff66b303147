package t3.dataman.wizard;

import java.util.Observable;

/**
 * {@link Observable} that always sets the state to changed before notifying observers.
 */
class ObservableNotifier extends Observable {

   final ObservableSubject owner;

   ObservableNotifier(ObservableSubject owner) {
      this.owner = owner;
   }

   @Override
   public void notifyObservers(Object arg) {
      // Observable only notifies when changed is set, and clears it after each notification;
      // setting it here makes every call reach observers.
      setChanged();
      super.notifyObservers(arg);
   }
}
