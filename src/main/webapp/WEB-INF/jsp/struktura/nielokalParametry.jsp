<h1>Parametry: <c:out value="${obiekt}"/></h1>
<p><a href="${s}/${obiekt.clazz}/${obiekt.id}"><c:out value="${obiekt}"/></a></p>
<table>
	<tr><th>Rodzaj</th><th>Nazwa</th><th>Wartość w bieżącym miesiącu</th><th>Jednostka</th></tr>
	<c:forEach items="${normy}" var="p">
		<tr><td>norma</td><td><a href="${s}/${obiekt.clazz}/${obiekt.id}/parametry/${p.id}"><c:out value="${p.nazwa}"/></a></td><td>${abstrakcyjneWartosciParametrow[p].wartosc}</td><td><c:out value="${p.jednostka.symbol}"/></td></tr>
	</c:forEach>
	<c:forEach items="${ceny}" var="p">
		<tr><td>cena</td><td><a href="${s}/${obiekt.clazz}/${obiekt.id}/parametry/${p.id}"><c:out value="${p.nazwa}"/></a></td><td>${abstrakcyjneWartosciParametrow[p].wartosc}</td><td><c:out value="${p.jednostka.symbol}"/></td></tr>
	</c:forEach>
</table>
