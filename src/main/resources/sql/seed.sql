-- Rows that no screen creates; each is added only where it is missing.

insert into plankont (id)
select nextval('hibernate_sequence')
where not exists (select 1 from plankont where rok_id is null);

-- The built-in units that new prices (id 2) and areas (id 3) start with.
insert into jednostka (id, symbol, nazwa, wbudowana)
select v.id, v.symbol, v.nazwa, true
from (values (2, 'zł', 'złoty'), (3, 'm2', 'metr kwadratowy')) v(id, symbol, nazwa)
where not exists (select 1 from jednostka j where j.id = v.id or lower(j.symbol) = lower(v.symbol));

insert into zarzadca (id, nazwaskrocona, nazwapelna)
select nextval('hibernate_sequence'), 'Zarządca', 'Zarządca nieruchomości'
where not exists (select 1 from zarzadca);

insert into uzytkownik (id, nazwa, login, haslo, email, zablokowany, liczbarekordownastronie)
select nextval('hibernate_sequence'), 'Administrator', 'admin.test', 'test1', 'admin.test@localhost', false, 15
where not exists (select 1 from uzytkownik);

insert into uzytkownik_rola (uzytkownik_id, rola)
select u.id, r.rola from uzytkownik u, (values ('ROLE_ADMINISTRATOR'), ('ROLE_ZARZADCA')) r(rola)
where u.login = 'admin.test' and not exists (select 1 from uzytkownik_rola);

insert into szablonwydruku (id, wydruk, naglowek, tytul, podsumowanie, stopka)
select nextval('hibernate_sequence'), v.wydruk, '$!wspolnota.nazwa', v.tytul, '', ''
from (values
	('ZMIANA_OPLAT_ZAWIADOMIENIE', 'Zawiadomienie o zmianie opłat'),
	('ZMIANA_OPLAT_ZAWIADOMIENIE_KILKA_LOKALI', 'Zawiadomienie o zmianie opłat'),
	('SALDA', 'Salda kont'),
	('WPISY', 'Wpisy na kontach'),
	('TRANSAKCJE', 'Transakcje księgowe'),
	('PARAMETRY', 'Wartości parametrów'),
	('DOKUMENT_PK', 'Polecenie księgowania'),
	('DOKUMENT_NLZ', 'Naliczenie zaliczek'),
	('DOKUMENT_NLR', 'Naliczenie rozliczeń'),
	('DOKUMENT_NLO', 'Nota odsetkowa'),
	('DOKUMENT_WB', 'Wyciąg bankowy'),
	('DOKUMENT_BO', 'Bilans otwarcia'),
	('KARTOTEKA_KSIEGOWA', 'Kartoteka księgowa'),
	('ZALICZKA', 'Zawiadomienie o wysokości zaliczek'),
	('ROZLICZENIE', 'Rozliczenie'),
	('ZALICZKI', 'Zaliczki'),
	('ROZLICZENIA', 'Rozliczenia'),
	('WLASCICIELE_LOKALI', 'Właściciele lokali'),
	('NOTA_ODSETKOWA', 'Nota odsetkowa'),
	('WEZWANIE_DO_ZAPLATY', 'Wezwanie do zapłaty'),
	('WPISY_REJESTROW_VAT', 'Wpisy w rejestrach VAT')
) v(wydruk, tytul)
where not exists (select 1 from szablonwydruku s where s.wydruk = v.wydruk and s.wspolnota_id is null);

insert into klasadokumentu (id, nazwa)
select v.id, v.nazwa
from (values
	('DokumentBO', 'Bilans otwarcia'),
	('DokumentFVAT', 'Faktura VAT'),
	('DokumentNLO', 'Naliczenie odsetek'),
	('DokumentNLR', 'Naliczenie rozliczeń'),
	('DokumentNLZ', 'Naliczenie zaliczek'),
	('DokumentPK', 'Polecenie księgowania'),
	('DokumentRACH', 'Rachunek'),
	('DokumentWB', 'Wyciąg bankowy')
) v(id, nazwa)
where not exists (select 1 from klasadokumentu k where k.id = v.id);
