<h1>Naliczenia lokalu <c:out value="${lokal.adres.numerDomu}/${lokal.adres.numerLokalu}"/>, rok <c:out value="${rok.numer}"/></h1>
<p><a href="${s}/lokal/${lokal.id}">Lokal</a> | <a href="${s}/naliczenieZaliczek?idObiektu=${lokal.id}">Nalicz zaliczki</a>
	| <a href="${s}/naliczenieRozliczen?idObiektu=${lokal.id}">Nalicz rozliczenia</a></p>
<h2>Zaliczki</h2>
<table border="1">
	<tr><th>Miesiąc</th><th>Strona</th><th>Od</th><th>Do</th><th>Wartość</th><th></th></tr>
	<c:forEach items="${lokal.mapaZaliczek}" var="m">
		<c:forEach items="${m.value}" var="e">
			<tr><td><c:out value="${m.key.nazwa} ${m.key.rok.numer}"/></td><td><c:out value="${e.value.strona.podmiot.nazwa}"/></td>
				<td><fmt:formatDate value="${e.value.poczatek}" pattern="yyyy-MM-dd"/></td><td><fmt:formatDate value="${e.value.koniecMinus1}" pattern="yyyy-MM-dd"/></td>
				<td>${e.value.wartosc}</td><td><a href="${s}/lokal/${lokal.id}/zaliczki/${e.value.id}">Pokaż</a></td></tr>
		</c:forEach>
	</c:forEach>
</table>
<h2>Rozliczenia</h2>
<table border="1">
	<tr><th>Okres</th><th>Strona</th><th>Od</th><th>Do</th><th>Wartość</th><th></th></tr>
	<c:forEach items="${lokal.mapaRozliczen}" var="m">
		<c:forEach items="${m.value}" var="e">
			<tr><td><c:out value="${e.value.miesiacOd.nazwa} - ${m.key.nazwa} ${m.key.rok.numer}"/></td><td><c:out value="${e.value.strona.podmiot.nazwa}"/></td>
				<td><fmt:formatDate value="${e.value.poczatek}" pattern="yyyy-MM-dd"/></td><td><fmt:formatDate value="${e.value.koniecMinus1}" pattern="yyyy-MM-dd"/></td>
				<td>${e.value.wartosc}</td><td><a href="${s}/lokal/${lokal.id}/rozliczenia/${e.value.id}">Pokaż</a></td></tr>
		</c:forEach>
	</c:forEach>
</table>
