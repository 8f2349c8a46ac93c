<h1>Znaczniki szablonu ROZLICZENIE</h1>
<p>Teksty szablonu to szablony Velocity; można w nich użyć:</p>
<ul>
	<li><code>$zarzadca</code> – zarządca: $zarzadca.nazwaPelna, $zarzadca.adres.ulica, $zarzadca.nip, $zarzadca.email …</li>
	<li><code>$uzytkownik</code> – zalogowany użytkownik: $uzytkownik.nazwa, $uzytkownik.email</li>
	<li><code>$wspolnota</code> – wspólnota: $wspolnota.nazwa, $wspolnota.adres.ulica, $wspolnota.nrb …</li>
</ul>
<p><a href="${s}/wydruki/lista">Szablony wydruków</a></p>
