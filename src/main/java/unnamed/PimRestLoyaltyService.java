package unnamed;

import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Serwis lojalnościowy PIM (REST): karta i jej jednostki z serwera (AmadeoRestLoyaltyProgram przez
 * LoyaltyClient), sprzedaż zapisana na karcie wysłana z kwotą i wykorzystanymi punktami. Adres, dane
 * logowania, sklep i kasa z parametrów urządzenia PimRestLoyaltyDevice (sekcja [PimRestLoyaltyService]).
 */
class PimRestLoyaltyService extends LoyaltyService {

    private final LoyaltyClient client;

    PimRestLoyaltyService(IConfigurableDevice device, Logger logger) {
        super(device.getCfgDeviceUniqueName(), logger);
        ISingleParamDef[] p = device.getCfgParams();
        client = new LoyaltyClient(logger, p[0].getValue(), p[1].getValue(), p[2].getValue(), p[3].getValue(), p[4].getValue());
    }

    ItemInfo readCard(LoyaltySession session) throws DiscountException2 {
        try {
            LoyaltyCard card = client.findCard(session.getNumber());
            return new AmadeoRestLoyaltyProgram(card.getCustomer(), client, card);
        } catch (RestException e) {
            throw new DiscountException2(e.getMessage(), e);
        }
    }

    INumber sendSale(LoyaltySession session, Receipt receipt) throws DiscountException2 {
        try {
            JsonObject answer = client.sendTransaction(session.getNumber(), String.valueOf(receipt.getReceiptId()), session.getTotal(),
                    session.getNumber("pointsUsed"));
            return TNumbersFactory.createNumber(answer.getString("pointsEarned"));
        } catch (RestException e) {
            throw new DiscountException2(e.getMessage(), e);
        }
    }
}
