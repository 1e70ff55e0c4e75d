-- Dane początkowe: stawki VAT, jednostki, grupy, towary (jeden ważony), formy płatności, kasjer.
INSERT INTO VatRate (VatRateId, "Value", Letter) VALUES
    (1, 2300, 'A'), (2, 800, 'B'), (3, 500, 'C'), (4, 0, 'D'), (5, -1, 'E'), (6, -3, 'F');

INSERT INTO UnitName (UnitNameId, Name, Precission) VALUES
    (1, 'szt', 0), (2, 'kg', 3), (3, 'l', 2);

INSERT INTO ProductGroup (GroupId, Name) VALUES
    (1, 'Spożywcze'), (2, 'Napoje'), (3, 'Chemia'), (4, 'Słodycze');

-- PriceModifyLevel 1: kasjer może zmienić cenę i dać rabat pozycji.
INSERT INTO Product (ProductId, Name, AbbrevName, GroupId, UnitNameId, VatRateId, Price1, Precission, Barcode_DefaultBarcode, PriceModifyLevel) VALUES
    (1, 'Chleb pszenny 500 g', 'Chleb', 1, 1, 3, 4.99, 0, '5900000000011', 1),
    (2, 'Mleko 2% 1 l', 'Mleko', 1, 1, 3, 3.49, 0, '5900000000028', 0),
    (3, 'Woda mineralna 1,5 l', 'Woda', 2, 1, 1, 2.19, 0, '5900000000035', 0),
    (4, 'Jabłka luz', 'Jabłka', 1, 2, 3, 5.99, 3, '2000004', 1),
    (5, 'Płyn do naczyń 1 l', 'Płyn', 3, 3, 1, 8.99, 2, '5900000000059', 0);

-- Piwo (grupa GTU 01) w butelce zwrotnej (opakowanie, zw) i zestaw obiadowy z daniami kuchni:
-- zestaw bez własnej ceny kosztuje tyle, ile ceny jego koszyków: zupa 8,00, danie 18,00, kompot w cenie, sok 7,00.
INSERT INTO Product (ProductId, Name, AbbrevName, GroupId, UnitNameId, VatRateId, ProductType, Price1, Barcode_DefaultBarcode, GTU, KitchenPrinterNumbers) VALUES
    (6, 'Piwo jasne 0,5 l', 'Piwo', 2, 1, 1, 0, 3.99, '5900000000066', '01', ''),
    (7, 'Butelka zwrotna 0,5 l', 'Butelka', 2, 1, 5, 1, 0.50, '5900000000073', '', ''),
    (8, 'Zupa pomidorowa', 'Pomidorowa', 1, 1, 2, 0, 9.00, '101', '', '1'),
    (9, 'Rosół z makaronem', 'Rosół', 1, 1, 2, 0, 10.00, '102', '', '1'),
    (10, 'Kotlet schabowy z ziemniakami', 'Schabowy', 1, 1, 2, 0, 24.00, '103', '', '1,2'),
    (11, 'Pierogi ruskie', 'Pierogi', 1, 1, 2, 0, 18.00, '104', '', '1,2'),
    (12, 'Kompot', 'Kompot', 2, 1, 2, 0, 4.00, '105', '', ''),
    (13, 'Sok pomarańczowy', 'Sok', 2, 1, 2, 0, 7.00, '106', '', ''),
    (14, 'Zestaw obiadowy', 'Zestaw', 1, 1, 2, 6, 0, '100', '', '1');

INSERT INTO GastroSetItem (ProductId, Ordinal, Name, Quantity, Price, Type, isDifferentPrice, GastroElementOrdinal) VALUES
    (14, 1, 'Zupa', 1, 8.00, 2, 0, 1),
    (14, 2, 'Danie główne', 1, 18.00, 2, 0, 2),
    (14, 3, 'Napój', 1, 0, 3, 1, 3);

INSERT INTO GastroSetProduct (ProductId, Ordinal, ListOrdinal, ElementProductId, Price, Quantity, IsDefault, ispricefromproduct) VALUES
    (14, 1, 1, 8, 0, 1, 1, 0),
    (14, 1, 2, 9, 0, 1, 0, 0),
    (14, 2, 1, 10, 0, 1, 1, 0),
    (14, 2, 2, 11, 0, 1, 0, 0),
    (14, 3, 1, 12, 0, 1, 1, 0),
    (14, 3, 2, 13, 0, 1, 0, 1);

-- Towary promocji (reguły niżej).
INSERT INTO Product (ProductId, Name, AbbrevName, GroupId, UnitNameId, VatRateId, Price1, Precission, Barcode_DefaultBarcode, PriceModifyLevel) VALUES
    (15, 'Jogurt naturalny 180 g', 'Jogurt', 1, 1, 3, 1.99, 0, '5900000000080', 1),
    (16, 'Kawa mielona 250 g', 'Kawa', 1, 1, 1, 14.99, 0, '5900000000097', 1),
    (17, 'Kubek porcelanowy', 'Kubek', 3, 1, 1, 9.99, 0, '5900000000103', 1),
    (18, 'Baton czekoladowy', 'Baton', 4, 1, 1, 2.49, 0, '5900000000110', 1),
    (19, 'Sok jabłkowy 1 l', 'Sok jabłkowy', 2, 1, 3, 4.49, 0, '5900000000127', 1);

INSERT INTO Barcode (Code, ProductId) VALUES
    ('5900000000011', 1), ('5900000000028', 2), ('5900000000035', 3), ('2000004', 4), ('5900000000059', 5),
    ('5900000000066', 6), ('5900000000073', 7), ('100', 14), ('101', 8), ('102', 9), ('103', 10), ('104', 11),
    ('105', 12), ('106', 13), ('5900000000080', 15), ('5900000000097', 16), ('5900000000103', 17), ('5900000000110', 18),
    ('5900000000127', 19);

INSERT INTO PaymentForm (PaymentFormId, Name, Type) VALUES
    (1, 'Gotówka', 0), (2, 'Karta', 1), (3, 'Kredyt', 2), (4, 'Bon', 3);

INSERT INTO Operator (OperatorId, Number, CashierNumber, LoginName, FirstName, FamilyName, Password, Identifier, ProfileId, Type) VALUES
    (1, 1, 1, 'kasjer', 'Anna', 'Nowak', '1234', '1', 1, 0);

INSERT INTO Towar (TowId, CenaEw, ObslugaPartii) VALUES
    (1, 4.99, 0), (2, 3.49, 0), (3, 2.19, 0), (4, 5.99, 0), (5, 8.99, 0);

-- Zaplecze: kasa 1 (magazyn 1) w sklepie 1, towary sklepu 1 to towary centralne o tych samych numerach.
INSERT INTO Sklep (SklepId, Nazwa, Aktywny) VALUES (1, 'Sklep 1', 1);
INSERT INTO Kasa (KasaId, NrKasy, MagId, SklepId, NrUnikatowy) VALUES (1, 1, 1, 1, '');
INSERT INTO TowarSklep (SklepId, TowId, TowIdSklepu) VALUES (1, 1, 1), (1, 2, 2), (1, 3, 3), (1, 4, 4), (1, 5, 5);

INSERT INTO Istw (MagId, TowId, CenaMag) VALUES
    (1, 1, 3.20), (1, 2, 2.40), (1, 3, 1.10), (1, 4, 3.80), (1, 5, 5.60);

-- Reguły promocji, po jednej każdego rodzaju liczonego przez silnik rabatów.
INSERT INTO PromotionRule (RuleId, RuleType, Name, Code, Caption, PackSize, PackDiscount, ExtendedPackSize) VALUES
    (1, 'Regula_Wielopak', 'Jogurt: 3 sztuki 1,00 zł taniej', 'W1', 'Wielopak jogurtów', 3, 1.00, 0);
INSERT INTO PromotionRule (RuleId, RuleType, Name, Code, Caption, Threshold, UnitValue, DiscountType, CompensationMode, GroupingMode) VALUES
    (2, 'Regula_TowaryGratis', 'Kawa x2 + kubek gratis', 'G1', 'Kubek gratis', 1, 1, 0, 0, 0);
INSERT INTO PromotionRule (RuleId, RuleType, Name, Code, Caption, Type, Amount, Threshold) VALUES
    (3, 'Regula_ZestawZaKwote', 'Batony: 3 sztuki za 5,00 zł', 'Z1', '3 batony za 5 zł', 1, 3, 5.00);
INSERT INTO PromotionRule (RuleId, RuleType, Name, Code, Caption, Mode, RuleValue, LimitNumber) VALUES
    (4, 'Regula_RabatOdIlosciTow', 'Sok jabłkowy 20% taniej przy zakupach od 10 zł, do 5 sztuk', 'L1', 'Sok -20%', 0, 10.00, 1);
INSERT INTO PromotionRule (RuleId, RuleType, Name, Code, MinDocumentAmount) VALUES
    (5, 'Regula_KomunikatDlaKasjera', 'Zakupy od 100 zł: karta lojalnościowa', 'K1', 100.00);

-- Rabat za punkty: 100 punktów klienta to 5,00 zł rabatu (najwyżej 20,00 zł), 100 punktów zużytych
-- na każde 5,00 zł rabatu; punkty podaje karta lojalnościowa klienta.
INSERT INTO PromotionRule (RuleId, RuleType, Name, Code, Caption, Quantity, MinValue, MaxValue, RuleValue, ValueDivisor, RoundingMode) VALUES
    (6, 'Regula_RabatZaPunkty', 'Rabat za punkty: 100 punktów = 5 zł', 'P1', 'Rabat za punkty', 5, 100, 20.00, 100, 5.00, 0);

INSERT INTO PromotionRuleItem (RuleId, Ordinal, ProductId, Name, Kind, Rate, UnitSize, DiscountLevel, QuantityLimit) VALUES
    (1, 1, 15, 'Jogurt naturalny 180 g', 0, NULL, NULL, NULL, NULL),
    (2, 1, 16, 'Kawa mielona 250 g', 0, 0, 2, NULL, NULL),
    (2, 2, 17, 'Kubek porcelanowy', 1, 100, 1, NULL, NULL),
    (3, 1, 18, 'Baton czekoladowy', 0, NULL, NULL, NULL, NULL),
    (4, 1, 19, 'Sok jabłkowy 1 l', 0, NULL, NULL, 20, 5);

-- Parametry: 9 limit naliczeń (wielopak: 2 wielopaki na paragon), 11/12 filtr towarów (zestaw:
-- tylko grupa 4, Słodycze), 50 komunikat dla kasjera, 70 jego tekst na drukarce (ze znacznikami).
INSERT INTO PromotionRuleParam (RuleId, ParamKey, IntValue, Text, Number) VALUES
    (1, 9, 2, '2', 2),
    (3, 11, 0, '', NULL),
    (3, 12, 1, '', NULL),
    (5, 50, 0, 'Zakupy od 100 zł: zaproponuj klientowi kartę lojalnościową', NULL),
    (5, 70, 0, '<center><b>Dziękujemy za zakupy!<br><center><u>Zapraszamy po kartę lojalnościową', NULL);

INSERT INTO PromotionRuleKey (RuleId, KeySet, "Key") VALUES
    (3, 2, '4');

-- Kupony i bony: reguła wydania (po zapisie paragonu, progi brutto) i reguła realizacji o tym samym kodzie
-- (progi netto). Kupon punktowy wydaje zakup kawy (60/11/12: towary ze zbioru 1), bon realizują napoje (11/12:
-- grupa ze zbioru 2).
INSERT INTO PromotionRule (RuleId, RuleType, Name, Code, Description, "Value", MinValue) VALUES
    (11, 'Regula_WydanieKuponu', 'Kupon 5 zł za zakupy od 50 zł', 'KP1', 'Kupon 5 zł na zakupy od 30 zł netto', 5.00, 50.00),
    (12, 'Regula_KuponKwotowyOnlineRealizacja', 'Kupon 5 zł przy zakupach od 30 zł', 'KP1', '', NULL, 30.00),
    (13, 'Regula_WydanieKuponu', 'Kupon punktowy 3 zł za kawę', 'PK1', 'Kupon punktowy 3 zł na dowolne zakupy', 3.00, 14.00),
    (14, 'Regula_KuponPunktowy', 'Kupon punktowy 3 zł', 'PK1', '', NULL, NULL),
    (15, 'Regula_WydanieBonu', 'Bon 10 zł na napoje za zakupy od 100 zł', 'BN1', 'Bon 10 zł na napoje przy zakupach od 20 zł netto', 10.00, 100.00),
    (16, 'Regula_RealizacjaBonu', 'Bon 10 zł na napoje', 'BN1', '', NULL, 20.00);

INSERT INTO PromotionRuleParam (RuleId, ParamKey, IntValue, Text, Number) VALUES
    (13, 60, 1, '', NULL),
    (13, 11, 1, '', NULL),
    (13, 12, 1, '', NULL),
    (16, 11, 0, '', NULL),
    (16, 12, 1, '', NULL);

INSERT INTO PromotionRuleKey (RuleId, KeySet, "Key") VALUES
    (13, 1, '16'),
    (16, 2, '2');
-- Klienci faktur: czynny podatnik VAT, podatnik niezarejestrowany i klient bez poprawnego NIP.
INSERT INTO Customer (CustomerId, Name, Street, ZipCode, City, Nip, VatStatus) VALUES
    (1, 'Hurtownia Zefir sp. z o.o.', 'ul. Polna 5', '00-950', 'Warszawa', '526-000-12-46', 1),
    (2, 'Usługi Remontowe Jan Kos', 'ul. Leśna 12', '30-001', 'Kraków', '6770065406', 3),
    (3, 'Klient bez NIP', 'ul. Krótka 1', '80-001', 'Gdańsk', '123', 0);

INSERT INTO Printer (PrinterId, Name) VALUES (1, 'Drukarka fiskalna kasy 1');

INSERT INTO Card (CardNumber, CardType, Token, Status) VALUES
    ('6037000000000001', 'LOYALTY', 'tok-0001', 0),
    ('6037000000000002', 'LOYALTY', 'tok-0002', 1),
    ('6037000000000003', 'LOYALTY', 'tok-0003', 2);

-- Dostawa w zapleczu (PZ, 1001: chleb 7 szt.) i jej korekta (1017: 10 szt.), powiązane
-- powiązaniem 0. Zaplecze flaguje korektę wierszem DocumentExchange (README: Exchange with the back office).
INSERT INTO Document (PosId, DocId, DocumentType, Number, Period, DocNumber, DocDate, Total, Content) VALUES
    (0, 501, 1001, 1, '202601', 'PZ 1/2026', '2026-01-05 10:00:00', 34.93, '{"DocumentType":1001,"DocNumber":"PZ 1/2026","Description":"Dostawa pieczywa","Status":1,"isActive":1,"CreationDateTime":~1767607200000;,"IssueDateTime":~1767607200000;,"LastUpdate":~1767607200000;,"StoreId":@1;,"TotalToPay":#21.00;,"TotalRetailBrutto":#34.93;,"TotalRetailNetto":#32.34;,"TotalRetailVat":#2.59;,"ConnectedDocumentTable":[],"DocumentTable":[{"Type":0,"DocId":@0/502;}],"Descriptions":[],"DocItems":[{"ProductId":@1;,"ordinal":1,"isactive":1,"correcteddeliveryquantity":#7;,"originaldeliveryquantity":#7;,"purchasepricenetto":#3.00;,"retailpricebrutto":#4.99;}]}'),
    (0, 502, 1017, 1, '202601', 'KOR 1/2026', '2026-01-06 09:00:00', 49.90, '{"DocumentType":1017,"DocNumber":"KOR 1/2026","Description":"Dostawa pieczywa","Status":1,"isActive":1,"CreationDateTime":~1767690000000;,"IssueDateTime":~1767690000000;,"LastUpdate":~1767690000000;,"StoreId":@1;,"TotalToPay":#30.00;,"TotalRetailBrutto":#49.90;,"TotalRetailNetto":#46.20;,"TotalRetailVat":#3.70;,"ConnectedDocumentTable":[{"Type":0,"DocId":@0/501;}],"DocumentTable":[],"Descriptions":[],"DocItems":[{"ProductId":@1;,"ordinal":1,"isactive":1,"correcteddeliveryquantity":#10;,"originaldeliveryquantity":#7;,"purchasepricenetto":#3.00;,"retailpricebrutto":#4.99;}]}');

-- Dostawcy (dokument dostawy, Ctrl+Shift+D) i ceny zakupu netto towarów na dostawie.
INSERT INTO Customer (CustomerId, Name, Street, ZipCode, City, Nip, VatStatus, Phone, IsSupplier) VALUES
    (4, 'Mleczarnia Łąka sp. z o.o.', 'ul. Łąkowa 3', '80-180', 'Gdańsk', '5840123457', 1, '58 300 10 20', TRUE),
    (5, 'Browar Kaszubski S.A.', 'ul. Piwna 7', '83-300', 'Kartuzy', '9571002238', 1, '58 681 11 22', TRUE);

UPDATE Product SET PricePurchaseNetto = ROUND(Price1 * 0.6, 2);
UPDATE Product SET PricePurchaseNetto = 20.00 WHERE ProductId = 14;

-- Woda w zgrzewce po 6, piwo w skrzynce po 20.
INSERT INTO ProductPackage (ProductId, Quantity) VALUES (3, 1), (3, 6), (6, 1), (6, 20);
