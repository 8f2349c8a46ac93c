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
	<li><a href="${s}/lata/lista">Lata obrachunkowe</a></li>
	<li><a href="${s}/planKont">Plan kont</a></li>
	<li><a href="${s}/autotytuly/lista">Autotytuły</a></li>
	<li><a href="${s}/klasyDokumentow/lista">Klasy dokumentów</a></li>
	<li><a href="${s}/stawkiVAT/lista">Stawki VAT</a></li>
	<li><a href="${s}/stawkiOdsetek">Stawki odsetek ustawowych</a></li>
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
</ul>

<h2>Ustawienia</h2>
<ul>
	<li><a href="${s}/zarzadca">Dane zarządcy</a></li>
	<li><a href="${s}/licencja">Licencja</a></li>
	<li><a href="${s}/manifest">O programie</a></li>
</ul>
