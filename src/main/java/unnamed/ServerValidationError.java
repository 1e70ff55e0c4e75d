/*
 * Kinds of duplicate found when validating kitchen servers: a repeated instance IP, server number,
 * or port within one IP, each with a localized message read when the enum loads.
 */
package unnamed;

enum ServerValidationError {
   InstanceIpDuplicate(Messages.getBundle().getString("TVEKitchenServers.Istnieje_instacja_o_takim_samym_IP")),
   ServerNumberDuplicate(Messages.getBundle().getString("TVEKitchenServers.Istnieje_serwer_o_takim_samym_numerze")),
   ServerPortDuplicate(Messages.getBundle().getString("TVEKitchenServers.W_ramach_jednego_numeru_IP_istnieje_stanowisko_o_takim_samym_numerze_portu"));

   private String message = "";

   ServerValidationError(String message) {
      this.message = message;
   }

   public String getMessage() {
      return this.message;
   }
}
