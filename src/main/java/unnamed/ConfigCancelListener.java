/*
 * Button listener that calls closeWindow on its LocalConfigDialog; the standalone dialog wires it
 * to its cancel button.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigCancelListener implements ActionListener {

   final LocalConfigDialog dialog;

   ConfigCancelListener(LocalConfigDialog dialog) {
      this.dialog = dialog;
   }

   @Override
	public void actionPerformed(ActionEvent event) {
      this.dialog.closeWindow();
   }
}
