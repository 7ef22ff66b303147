/*
 * Hides an ObservableNotifier, which marks itself changed first, so every notifyObservers call
 * reaches the registered observers.
 */
package t3.dataman.wizard;

import java.util.Observable;
import java.util.Observer;

public final class ObservableSubject {

   private Observable observable = new ObservableNotifier(this);

   public void notifyObservers() {
      observable.notifyObservers();
   }

   public void addObserver(Observer observer) {
      observable.addObserver(observer);
   }
}
