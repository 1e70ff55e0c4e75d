-- Dane początkowe: stawki VAT, jednostki, grupy, towary (jeden ważony), formy płatności, kasjer.
INSERT INTO VatRate (VatRateId, "Value", Letter) VALUES
    (1, 2300, 'A'), (2, 800, 'B'), (3, 500, 'C'), (4, 0, 'D'), (5, -1, 'E');

INSERT INTO UnitName (UnitNameId, Name, Precission) VALUES
    (1, 'szt', 0), (2, 'kg', 3), (3, 'l', 2);

INSERT INTO ProductGroup (GroupId, Name) VALUES
    (1, 'Spożywcze'), (2, 'Napoje'), (3, 'Chemia');

INSERT INTO Product (ProductId, Name, AbbrevName, GroupId, UnitNameId, VatRateId, Price1, Precission, Barcode_DefaultBarcode) VALUES
    (1, 'Chleb pszenny 500 g', 'Chleb', 1, 1, 3, 4.99, 0, '5900000000011'),
    (2, 'Mleko 2% 1 l', 'Mleko', 1, 1, 3, 3.49, 0, '5900000000028'),
    (3, 'Woda mineralna 1,5 l', 'Woda', 2, 1, 1, 2.19, 0, '5900000000035'),
    (4, 'Jabłka luz', 'Jabłka', 1, 2, 3, 5.99, 3, '2000004'),
    (5, 'Płyn do naczyń 1 l', 'Płyn', 3, 3, 1, 8.99, 2, '5900000000059');

INSERT INTO Barcode (Code, ProductId) VALUES
    ('5900000000011', 1), ('5900000000028', 2), ('5900000000035', 3), ('2000004', 4), ('5900000000059', 5);

INSERT INTO PaymentForm (PaymentFormId, Name, Type) VALUES
    (1, 'Gotówka', 0), (2, 'Karta', 1), (3, 'Kredyt', 2), (4, 'Bon', 3);

INSERT INTO Operator (OperatorId, Number, CashierNumber, LoginName, FirstName, FamilyName, Password, Identifier, ProfileId, Type) VALUES
    (1, 1, 1, 'kasjer', 'Anna', 'Nowak', '1234', '1', 1, 0);

INSERT INTO Towar (TowId, CenaEw, ObslugaPartii) VALUES
    (1, 4.99, 0), (2, 3.49, 0), (3, 2.19, 0), (4, 5.99, 0), (5, 8.99, 0);

INSERT INTO Istw (MagId, TowId, CenaMag) VALUES
    (1, 1, 3.20), (1, 2, 2.40), (1, 3, 1.10), (1, 4, 3.80), (1, 5, 5.60);
