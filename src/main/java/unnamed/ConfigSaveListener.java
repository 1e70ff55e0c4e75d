/*
 * Button listener that calls saveConfig on its LocalConfigDialog; the standalone dialog wires it
 * to its save button.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigSaveListener implements ActionListener {

   final LocalConfigDialog dialog;

   ConfigSaveListener(LocalConfigDialog dialog) {
      this.dialog = dialog;
   }

   @Override
	public void actionPerformed(ActionEvent event) {
      this.dialog.saveConfig();
   }
}
