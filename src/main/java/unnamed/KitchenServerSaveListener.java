/*
 * Save action of the kitchen server list editor: it applies every row's edits, validates the whole
 * list, and saves the servers and closes the editor only when validation returns null. A
 * validation error shows its message and keeps the editor open, and any exception shows a generic
 * error instead.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

class KitchenServerSaveListener implements ActionListener {

   final ServerListEditor editor;

   KitchenServerSaveListener(ServerListEditor editor) {
      this.editor = editor;
   }

   @Override
	public void actionPerformed(ActionEvent event) {
      try {
         Iterator rowIterator = this.editor.rows.iterator();

         // Rows are applied before validation so that it checks the current values.
         while(rowIterator.hasNext()) {
            KitchenServerRow row = (KitchenServerRow)rowIterator.next();
            row.apply();
         }

         ServerValidationError error = this.editor.validateServers();
         if(error == null) {
            this.editor.servers.save();
            this.editor.close(true);
         } else {
            this.editor.host.showError(Messages.getBundle().getString("TVEKitchenServers.Konfiguracja_nie_moze_zostac_zapisana"), error.getMessage());
         }

      } catch (Exception e) {
         this.editor.host.showError(Messages.getBundle().getString("TVEKitchenServers.Blad"), Messages.getBundle().getString("TVEKitchenServers.Edycja_listy_serwerow_kuchennych"), e);
      }
   }
}
