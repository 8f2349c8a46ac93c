<h1>Wspólnota</h1>

<h2>Użytkownicy i uprawnienia</h2>
<ul>
</ul>

<h2>Wspólnoty i strony</h2>
<ul>
</ul>

<h2>Struktura wspólnoty</h2>
<ul>
</ul>

<h2>Definicje</h2>
<ul>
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
</ul>

<h2>Ustawienia</h2>
<ul>
	<li><a href="${s}/zarzadca">Dane zarządcy</a></li>
	<li><a href="${s}/licencja">Licencja</a></li>
	<li><a href="${s}/manifest">O programie</a></li>
</ul>
