<h1>Transakcje księgowe</h1>
<form:form modelAttribute="filtrTransakcji" action="${s}/raporty/transakcje" method="get">
	<form:errors path="*" element="div"/>
	Od <form:input path="dataOd"/> <form:errors path="dataOd"/> do <form:input path="dataDo"/> <form:errors path="dataDo"/>
	<input type="submit" value="Pokaż"/> <button name="format" value="pdf">PDF</button> <button name="format" value="html">HTML</button>
</form:form>
<table border="1">
	<tr><th>Data</th><th>Dokument</th><th>Tytuł</th><th>Konto</th><th>Wn</th><th>Ma</th></tr>
	<c:forEach items="${transakcje}" var="t">
		<c:forEach items="${t.wpisy}" var="w">
			<tr><td><fmt:formatDate value="${t.dataOperacji}" pattern="yyyy-MM-dd"/></td><td>${t.dokument.numer}</td><td>${t.tytul}</td>
				<td>${w.konto.numer}</td><td>${w.kwotaWn}</td><td>${w.kwotaMa}</td></tr>
		</c:forEach>
	</c:forEach>
</table>
