<h1>${dokument.tytul}</h1>
<p>Numer ${dokument.numer}, data <fmt:formatDate value="${dokument.dataDokumentu}" pattern="yyyy-MM-dd"/></p>
<table border="1">
	<tr><th>Konto</th><th>Nazwa</th><th>Wn</th><th>Ma</th></tr>
	<c:forEach items="${dokument.transakcje[0].wpisy}" var="w">
		<tr><td>${w.konto.numer}</td><td>${w.konto.nazwa}</td><td>${w.kwotaWn}</td><td>${w.kwotaMa}</td></tr>
	</c:forEach>
	<tr><th colspan="2">Razem</th><th>${dokument.sumaWn}</th><th>${dokument.sumaMa}</th></tr>
</table>
<p><a href="${s}/dokumentBO/${dokument.id}">Edytuj</a> | <a href="${s}/wydruki/dokumentBO/${dokument.id}?format=pdf">Drukuj</a> | <a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
