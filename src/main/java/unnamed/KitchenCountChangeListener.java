/*
 * Keeps a kitchen server row's sub-rows in step with its count spinner. When the spinner rises, it
 * asks the editor's server list for the missing servers, names each after the row, tags it with
 * the row's instance number and adds a sub-row. When the spinner falls, it drops sub-rows from the
 * end and rebuilds the panel from the remaining row components.
 */
package unnamed;

import java.awt.Component;
import java.util.Iterator;
import java.util.logging.Level;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class KitchenCountChangeListener implements ChangeListener {

   final KitchenServerRow row;
   final ServerListEditor editor;

   KitchenCountChangeListener(KitchenServerRow row, ServerListEditor editor) {
      this.row = row;
      this.editor = editor;
   }

   @Override
	public void stateChanged(ChangeEvent event) {
      int count = ((Integer)this.row.countSpinner.getValue()).intValue();
      // Growth example: count 2 and spinner 5 give 3 new servers; an equal value changes nothing.
      if(this.row.count < count) {
         count -= this.row.count;
         Iterator serverIds = this.row.editor.servers.createServers(count);

         while(serverIds.hasNext()) {
            Integer serverId = (Integer)serverIds.next();

            try {
               ServerRecord server = this.row.editor.servers.getServer(serverId);
               server.update(this.row.nameField.getText(), server.getAddress(), server.getPort(), Integer.valueOf(this.row.instanceNumber));
               this.row.addServerRow(server, serverId.intValue());
            } catch (ServerException e) {
               this.row.editor.host.getLogger().log(Level.SEVERE, e.getMessage(), e);
            }
         }
      } else if(this.row.count > count) {
         while(this.row.count > count) {
            this.row.removeLastRow();
         }

         this.row.rowsPanel.removeAll();

			for (int i = 0; i < this.row.rowComponents.size(); i++) {
				this.row.rowsPanel.add((Component) this.row.rowComponents.get(i));
			}

         this.row.rowsPanel.repaint();
         this.row.rowsPanel.revalidate();
      }

   }
}
