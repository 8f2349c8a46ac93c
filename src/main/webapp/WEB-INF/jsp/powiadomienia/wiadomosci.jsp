<h1>Wiadomości</h1>
<p><a href="${s}/nowaWiadomosc">Nowa wiadomość</a></p>
<table border="1">
	<tr><th>Temat</th><th>Data</th><th>Uczestnicy</th><th>Wiadomości</th><th>Nieprzeczytane</th><th>Wysłane / odebrane</th><th></th></tr>
	<c:forEach items="${watki}" var="watek">
		<c:url var="adres" value="/spring/wiadomosci"><c:param name="id" value="${watek.id}"/></c:url>
		<tr><td><a href="${adres}"><c:out value="${watek.temat}"/></a>${watek.przeczytany ? '' : ' (nowe)'}</td>
			<td><fmt:formatDate value="${watek.data}" pattern="yyyy-MM-dd HH:mm"/></td>
			<td><c:forEach items="${watek.uczestnicy}" var="a"><c:out value="${a.personal} <${a.address}>"/>; </c:forEach></td>
			<td>${watek.liczbaWiadomosci}</td><td>${watek.liczbaNieprzeczytanychWiadomosci}</td>
			<td>${watek.zawieraWyslane ? 'W' : ''} ${watek.zawieraOdebrane ? 'O' : ''}</td>
			<td><form method="post" action="${adres}&usun" onsubmit="return confirm('Usunąć cały wątek?')"><input type="submit" value="Usuń"/></form></td></tr>
	</c:forEach>
</table>
