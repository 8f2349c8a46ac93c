<h1>Wspólnota</h1>

<h2>Użytkownicy i uprawnienia</h2>
<ul>
	<li><a href="${s}/uzytkownicy/lista">Użytkownicy</a> (ich role i uprawnienia do wspólnot)</li>
</ul>

<h2>Wspólnoty i strony</h2>
<ul>
	<li><a href="${s}/wspolnoty/lista">Wspólnoty</a> (wybór wspólnoty, uprawnienia)</li>
	<li><a href="${s}/strony/LOKATORZY">Lokatorzy</a> | <a href="${s}/strony/DOSTAWCY">Dostawcy</a> | <a href="${s}/strony/ODBIORCY">Odbiorcy</a></li>
	<li><c:set var="idW" value="${pageContext.request.userPrincipal.principal.wspolnota.id}"/><c:if test="${not empty idW}"><a href="${s}/kreator?idObiektu=${idW}">Kreator lokalu</a></c:if><c:if test="${empty idW}">Kreator lokalu</c:if> (w wybranej wspólnocie)</li>
</ul>

<h2>Struktura wspólnoty</h2>
<ul>
	<li><c:set var="wybranaWspolnota" value="${pageContext.request.userPrincipal.principal.wspolnota}"/><c:choose><c:when test="${not empty wybranaWspolnota}"><a href="${s}/wspolnota/${wybranaWspolnota.id}">Struktura wspólnoty <c:out value="${wybranaWspolnota.nazwa}"/></a></c:when><c:otherwise>Struktura wspólnoty (najpierw wybierz wspólnotę)</c:otherwise></c:choose></li>
</ul>

<h2>Definicje</h2>
<ul>
	<li><a href="${s}/definicje">Wszystkie definicje na jednej stronie</a></li>
	<li><a href="${s}/jednostki/lista">Jednostki</a></li>
	<li><a href="${s}/cechy/lista">Cechy</a></li>
	<li><a href="${s}/parametry/lista">Parametry</a></li>
	<li><a href="${s}/powierzchnie/lista">Powierzchnie</a></li>
	<li><a href="${s}/normy/lista">Normy</a></li>
	<li><a href="${s}/ceny/lista">Ceny</a></li>
	<li><a href="${s}/instalacje/lista">Instalacje</a></li>
	<li><a href="${s}/grupyKont/lista">Grupy kont</a></li>
	<li><a href="${s}/rejestryVAT/lista">Rejestry VAT</a></li>
	<li><a href="${s}/definicjeGrupSkladnikowZaliczki/lista">Grupy składników zaliczki</a></li>
	<li><a href="${s}/definicjeGrupSkladnikowRozliczenia/lista">Grupy składników rozliczenia</a></li>
	<li><a href="${s}/autonumery/lista">Autonumery</a></li>
</ul>

<h2>Liczniki</h2>
<ul>
	<li><sec:authentication property="principal.wspolnota" var="wspolnotaLiczniki"/><a href="${s}/wspolnota/${wspolnotaLiczniki.id}/liczniki">Liczniki wspólnoty</a></li>
	<li><a href="${s}/odczytZbiorczy?idObiektu=${wspolnotaLiczniki.id}">Odczyt zbiorczy</a></li>
	<li><a href="${s}/uaktualnienieNorm">Uaktualnienie norm</a></li>
</ul>

<h2>Opłaty</h2>
<ul>
	<li><a href="${s}/definicjeSkladnikowZaliczki/lista">Składniki zaliczek</a></li>
	<li><a href="${s}/definicjeSkladnikowRozliczenia/lista">Składniki rozliczeń</a></li>
	<sec:authentication property="principal.wspolnota" var="wspolnotaUzytkownika"/>
	<c:if test="${not empty wspolnotaUzytkownika}">
	<li><a href="${s}/naliczenieZaliczek?idObiektu=${wspolnotaUzytkownika.id}">Naliczenie zaliczek</a></li>
	<li><a href="${s}/naliczenieRozliczen?idObiektu=${wspolnotaUzytkownika.id}">Naliczenie rozliczeń</a></li>
	<li><a href="${s}/wspolnota/${wspolnotaUzytkownika.id}/naliczenia">Naliczenia lokali</a></li>
	</c:if>
</ul>

<h2>Księgowość</h2>
<ul>
	<li><a href="${s}/lata/lista">Lata obrachunkowe</a></li>
	<li><a href="${s}/planKont">Plan kont</a></li>
	<li><a href="${s}/autotytuly/lista">Autotytuły</a></li>
	<li><a href="${s}/klasyDokumentow/lista">Klasy dokumentów</a></li>
	<li><a href="${s}/stawkiVAT/lista">Stawki VAT</a></li>
	<li><a href="${s}/stawkiOdsetek">Stawki odsetek ustawowych</a></li>
</ul>

<h2>Dokumenty</h2>
<ul>
	<li><a href="${s}/dokumenty/lista">Dziennik dokumentów</a></li>
	<li><a href="${s}/dokumentPK/dodawanie">Nowe polecenie księgowania (PK)</a></li>
	<li><a href="${s}/dokumentRACH/dodawanie">Nowy rachunek (RACH)</a></li>
	<li><a href="${s}/dokumentFVAT/dodawanie">Nowa faktura VAT (FVAT)</a></li>
	<li><a href="${s}/dokumentWB/dodawanie">Nowy wyciąg bankowy (WB)</a></li>
	<li><a href="${s}/dokumentNLO/dodawanie">Naliczenie odsetek (NLO)</a></li>
	<li><a href="${s}/dokumentNLR/dodawanie">Naliczenie rozliczeń (NLR)</a></li>
	<li><a href="${s}/dokumentyZaliczek">Dokumenty zaliczek (NLZ)</a></li>
	<li><a href="${s}/dokumentPK/przeksiegowanie">Przeksięgowanie sald lokatorów</a></li>
</ul>

<h2>Powiadomienia</h2>
<ul>
	<li><a href="${s}/wiadomosci">Wiadomości</a></li>
	<li><a href="${s}/nowaWiadomosc">Nowa wiadomość</a></li>
	<li><a href="${s}/wydarzenia">Wydarzenia</a></li>
</ul>

<h2>Raporty</h2>
<ul>
	<li><a href="${s}/raporty/obroty">Obroty kont</a></li>
	<li><a href="${s}/raporty/salda">Salda kont</a></li>
	<li><a href="${s}/raporty/transakcje">Transakcje księgowe</a></li>
	<li><a href="${s}/raporty/wpisy">Wpisy na kontach</a></li>
	<li><a href="${s}/raporty/wpisyRejestrowVAT/SPRZEDAZ">Wpisy w rejestrach VAT</a></li>
	<li><a href="${s}/raporty/zaliczki">Zaliczki</a></li>
	<li><a href="${s}/raporty/rozliczenia">Rozliczenia</a></li>
	<li><a href="${s}/raporty/zaleglosci">Zaległości</a></li>
	<li><a href="${s}/raporty/wartosciParametru">Wartości parametrów</a></li>
	<li><a href="${s}/raporty/wlascicieleLokali">Właściciele lokali</a></li>
</ul>

<h2>Wydruki</h2>
<ul>
	<li><a href="${s}/wydruki/zaliczki">Zawiadomienia o zaliczkach</a></li>
	<li><a href="${s}/wydruki/zmianaOplatZawiadomienie">Zawiadomienia o zmianie opłat</a></li>
	<li><a href="${s}/wydruki/rozliczenia">Zawiadomienia o rozliczeniach</a></li>
	<li><a href="${s}/wydruki/notyOdsetkowe">Noty odsetkowe</a></li>
	<li><a href="${s}/wydruki/wezwaniaDoZaplaty">Wezwania do zapłaty</a></li>
</ul>

<h2>Ustawienia</h2>
<ul>
	<li><a href="${s}/zarzadca">Dane zarządcy</a></li>
	<li><a href="${s}/licencja">Licencja</a></li>
	<li><a href="${s}/wydruki/lista">Szablony wydruków</a></li>
	<li><a href="${s}/manifest">O programie</a></li>
</ul>
