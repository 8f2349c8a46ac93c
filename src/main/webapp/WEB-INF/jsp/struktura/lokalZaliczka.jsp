<h1>Zaliczka lokalu <c:out value="${zaliczka.lokal.adres.numerDomu}/${zaliczka.lokal.adres.numerLokalu}"/>, <c:out value="${zaliczka.miesiac.nazwa} ${zaliczka.miesiac.rok.numer}"/></h1>
<p><a href="${s}/lokal/${zaliczka.lokal.id}/naliczenia">Naliczenia lokalu</a> | <a href="${s}/wydruki/zaliczki/${zaliczka.id}?format=pdf">Zawiadomienie (PDF)</a>
	| <a href="${s}/lokal/${zaliczka.lokal.id}/zaliczki/${zaliczka.id}/usun">Usuń</a></p>
<p>Strona: <c:out value="${zaliczka.strona.podmiot.nazwa}"/>; okres <fmt:formatDate value="${zaliczka.poczatek}" pattern="yyyy-MM-dd"/> - <fmt:formatDate value="${zaliczka.koniecMinus1}" pattern="yyyy-MM-dd"/>
	(${zaliczka.licznik}/${zaliczka.mianownik} miesiąca); wartość <b>${zaliczka.wartosc}</b></p>
<table border="1">
	<tr><th>Grupa</th><th>Składnik</th><th>Wyliczenie</th><th>Stawka VAT</th><th>Wartość</th></tr>
	<c:forEach items="${zaliczka.skladnikiZaliczkiWgGrup}" var="g">
		<c:forEach items="${g.value}" var="sz">
			<tr><td><c:out value="${g.key.nazwa}"/></td><td><c:out value="${sz.definicjaSkladnikaZaliczki.nazwa}"/></td><td><c:out value="${sz}"/></td>
				<td><c:out value="${sz.stawkaVAT.nazwa}"/></td><td>${sz.wartosc}</td></tr>
		</c:forEach>
	</c:forEach>
</table>
