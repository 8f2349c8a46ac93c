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
