package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * API paragonu: pakiety danych XML przyjmowane na porcie lokalnym ([ReceiptApi] Port; 0: wolny port)
 * przez cały czas pracy programu (POST na http://localhost:port/), na sprzedaży ekranu sprzedaży. Element główny zapytania to
 * czynność, jej argumenty to atrybuty, np. {@code <AddProduct code="5900000000011" qty="2"/>};
 * odpowiedź to {@code <Response>} z odpowiedziami ReceiptHandler i ReceiptConverter jako XML. Czynności:
 * OpenReceipt, AddProduct (code, qty, weight w gramach, value, prompt), AttachCard (number),
 * CancelItem, Discount (percent), SetPrice (price w groszach) z code i line, PromptNip (ask),
 * AddPayment i CancelPayment (type Cash albo Credit, amount w groszach), CloseReceipt, Verify, Query
 * (id), Print, Summary, ProductInfo (code), ProductList (elementy z atrybutem id i elementem code).
 */
class ReceiptApiServer {

    private final HttpServer server;
    private final ReceiptConverter converter;
    private final ReceiptHandler handler;
    private final Logger logger;

    ReceiptApiServer(int port, Host host, Logger logger) throws IOException {
        this.logger = logger;
        converter = new ReceiptConverter(host);
        handler = new ReceiptHandler(host, logger, converter);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    int getPort() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    /**
     * Odpowiedź XML na zapytanie XML, wykonane w wątku Swing na sprzedaży ekranu sprzedaży; zapytanie
     * błędne: błąd transakcji.
     */
    synchronized String answer(String xml) {
        StringBuilder answer = new StringBuilder("<Response>");
        try {
            XmlNode request = XmlNode.parse(xml);
            Response[][] responses = new Response[1][];
            javax.swing.SwingUtilities.invokeAndWait(() -> responses[0] = dispatch(request));
            for (Response response : responses[0]) {
                answer.append(response.toXml());
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "API paragonu: " + e.getMessage(), e);
            TransactionErrorResponse error = new TransactionErrorResponse();
            error.setMessage("Błędne zapytanie: " + ErrorMessages.describe(e));
            answer.append(error.toXml());
        }
        return answer.append("</Response>").toString();
    }

    private static String text(XmlNode request, String name) {
        String value = request.getAttributes().getValue(name);
        return value == null ? "" : value;
    }

    private static int number(XmlNode request, String name, int missing) {
        return StringUtils.toInt(text(request, name), missing);
    }

    private Response[] dispatch(XmlNode r) {
        String code = text(r, "code");
        switch (r.getName()) {
        case "OpenReceipt":
            return new Response[] { handler.openReceipt() };
        case "AddProduct":
            return handler.addProduct(code, number(r, "qty", -1), number(r, "weight", 0), number(r, "value", -1), number(r, "prompt", 0) == 1);
        case "AttachCard":
            return new Response[] { handler.attachCustomerCard(text(r, "number")) };
        case "CancelItem":
            return new Response[] { handler.cancelItem(code, number(r, "line", 0)) };
        case "Discount":
            return new Response[] { handler.applyDiscount(code, number(r, "line", 0), number(r, "percent", 0)) };
        case "SetPrice":
            return new Response[] { handler.setItemPrice(code, number(r, "line", 0), number(r, "price", 0)) };
        case "PromptNip":
            handler.promptForNip(number(r, "ask", 1) == 1);
            return new Response[] { new EmptyResponse() };
        case "AddPayment":
            return new Response[] { handler.addPayment(text(r, "type"), number(r, "amount", 0)) };
        case "CancelPayment":
            return new Response[] { handler.cancelPayment(text(r, "type")) };
        case "CloseReceipt":
            return handler.closeReceipt(text(r, "id"));
        case "Verify":
            return handler.verifyTransaction(text(r, "id"));
        case "Query":
            return new Response[] { handler.queryReceipt(text(r, "id")) };
        case "Print":
            return new Response[] { handler.printReceipt() };
        case "Summary":
            return new Response[] { handler.getSummary() };
        case "ProductInfo":
            return new Response[] { converter.buildProductInfo(code) };
        case "ProductList":
            return new Response[] { converter.parseItems(r) };
        default:
            TransactionErrorResponse error = new TransactionErrorResponse();
            error.setMessage("Nieznana czynność " + r.getName());
            return new Response[] { error };
        }
    }
}
