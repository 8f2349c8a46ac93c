<h1>Wspólnota</h1>

<h2>Użytkownicy i uprawnienia</h2>
<ul>
</ul>

<h2>Wspólnoty i strony</h2>
<ul>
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
</ul>

<h2>Opłaty</h2>
<ul>
</ul>

<h2>Księgowość</h2>
<ul>
</ul>

<h2>Dokumenty</h2>
<ul>
</ul>

<h2>Powiadomienia</h2>
<ul>
</ul>

<h2>Raporty</h2>
<ul>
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
