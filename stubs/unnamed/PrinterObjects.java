package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Stand-in: fabryka obiektów sterownika drukarki fiskalnej (biblioteka sterowników, kod zewnętrzny). */
public final class PrinterObjects {

    private PrinterObjects() {
    }

    public static ErrorDetails createError(final DeviceError code, final String text, final String details, final PrintStage stage) {
        return new ErrorDetails() {
            public DeviceError getCode() {
                return code;
            }

            public String getMessageText() {
                return text;
            }

            public String getDetails() {
                return details;
            }

            public String toString() {
                return code + " (" + stage + "): " + text + (details == null || details.isEmpty() ? "" : ", " + details);
            }
        };
    }

    public static Cashier createCashier(final String name, final String code, final String id, final String title, final String surname) {
        return new Cashier() {
            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }

            public String getId() {
                return id;
            }

            public String getSurname() {
                return surname;
            }

            public String getTitle() {
                return title;
            }
        };
    }

    public static PrintDiscountLine createDiscountLine(final String name, final String description, final INumber value, final PrinterTaxRate taxRate) {
        return new PrintDiscountLine() {
            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public INumber getValue() {
                return value;
            }

            public PrinterTaxRate getTaxRate() {
                return taxRate;
            }
        };
    }
}
