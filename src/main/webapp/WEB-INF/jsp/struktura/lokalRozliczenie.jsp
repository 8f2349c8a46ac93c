<h1>Rozliczenie lokalu <c:out value="${rozliczenie.lokal.adres.numerDomu}/${rozliczenie.lokal.adres.numerLokalu}"/>, <c:out value="${rozliczenie.miesiacOd.nazwa} - ${rozliczenie.miesiacDo.nazwa} ${rozliczenie.miesiacDo.rok.numer}"/></h1>
<p><a href="${s}/lokal/${rozliczenie.lokal.id}/naliczenia">Naliczenia lokalu</a> | <a href="${s}/wydruki/rozliczenia/${rozliczenie.id}?format=pdf">Zawiadomienie (PDF)</a>
	| <a href="${s}/lokal/${rozliczenie.lokal.id}/rozliczenia/${rozliczenie.id}/usun">Usuń</a></p>
<p>Strona: <c:out value="${rozliczenie.strona.podmiot.nazwa}"/>; okres <fmt:formatDate value="${rozliczenie.poczatek}" pattern="yyyy-MM-dd"/> - <fmt:formatDate value="${rozliczenie.koniecMinus1}" pattern="yyyy-MM-dd"/>
	(${rozliczenie.licznik}/${rozliczenie.mianownik} okresu); wartość <b>${rozliczenie.wartosc}</b></p>
<table border="1">
	<tr><th>Grupa</th><th>Składnik</th><th>Sposób</th><th>Naliczono</th><th>Koszty</th><th>Wyliczenie kosztów</th><th>Wynik</th></tr>
	<c:forEach items="${rozliczenie.skladnikiRozliczeniaWgGrup}" var="g">
		<c:forEach items="${g.value}" var="sr">
			<tr><td><c:out value="${g.key.nazwa}"/></td><td><c:out value="${sr.definicjaSkladnikaRozliczenia.nazwa}"/></td><td><c:out value="${sr.wzor}"/></td>
				<td>${sr.sumaNaliczen}</td><td>${sr.sumaKosztow}</td><td><c:out value="${sr.obliczenia}"/></td><td>${sr.wartosc}</td></tr>
		</c:forEach>
	</c:forEach>
</table>
