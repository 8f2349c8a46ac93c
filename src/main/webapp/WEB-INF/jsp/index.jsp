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
